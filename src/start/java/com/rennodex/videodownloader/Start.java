/*
 * Drives the app under Robolectric and prints what it shows. run builds the first intent and
 * launch creates and resumes that activity. step runs after each simulated second; it prints the
 * current screen, runs any services started and moves to any activity of the app that was started.
 * LayoutRecorder and print share the inflated list: the recorder appends layout names as views are
 * inflated, and print empties it after each call, so each SCREEN line lists only the layouts read
 * since the previous one.
 */
package com.rennodex.videodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's start on its host here, Robolectric, as a phone's launcher would run it: the manifest's
 * Application and InitializationProvider, then SplashActivity, or FilesActivity when the system
 * properties pkg, src or data are given. The clock runs for some seconds; each screen (its layouts
 * and texts), each activity and service started, and the log are printed. It asserts nothing.
 * <p>
 * mvn -q test -Dtest=Start -Drobolectric.logging=stdout [-Dpkg=... -Dsrc=... -Ddata=URI]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private final List<String> inflated = new ArrayList<>();
    /**
     * Holds the class name and texts last seen, so an unchanged screen with no new inflation is
     * not printed again.
     */
    private String lastScreen = "";
    /**
     * ShadowToast keeps only the newest toast, so a toast repeated with equal text is printed only
     * once.
     */
    private CharSequence lastToast;

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // The callbacks are registered before any activity exists, so onActivityPreCreated can
        // install the factory on the first screen's inflater too.
        app.registerActivityLifecycleCallbacks(new LayoutRecorder());
        // Runs the androidx startup initializers before the first activity, as a real process
        // start would.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.rennodex.videodownloader.androidx-startup");

        String pkg = System.getProperty("pkg"), src = System.getProperty("src"), data = System.getProperty("data");
        Intent intent;
        // Any one of the three properties switches the start to FilesActivity; only the properties
        // that are given become extras or data.
        if (pkg == null && src == null && data == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
        } else {
            intent = new Intent(app, FilesActivity.class);
            if (pkg != null) intent.putExtra("pkg", pkg);
            if (src != null) intent.putExtra("src", src);
            if (data != null) intent.setData(Uri.parse(data));
        }
        ActivityController<? extends Activity> screen = launch(intent);
        // idleMainLooper advances the clock by one second and runs each task due by then, so
        // delayed posts fire before step looks at the result.
        for (int second = 1; second <= 12; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            screen = step(app, screen);
        }
    }

    private ActivityController<? extends Activity> step(Application app, ActivityController<? extends Activity> screen) {
        Activity activity = screen.get();
        print(activity);
        // A finishing activity is reported at every step while it stays current, because screen
        // changes only when a new activity of the app starts.
        if (activity.isFinishing()) {
            System.out.println("FINISHED " + activity.getClass().getSimpleName() + " with result " + shadowOf(activity).getResultCode());
        }
        Intent service;
        // Every queued service start is drained, and each intent is built as MyService whatever
        // its component, so onStartCommand runs and the foreground notification can be read back;
        // android.title is the key that Notification.EXTRA_TITLE names.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("SERVICE STARTED " + service);
            MyService started = Robolectric.buildService(MyService.class, service).create().startCommand(0, 1).get();
            System.out.println("FOREGROUND NOTIFICATION " + shadowOf(started).getLastForegroundNotificationId() + " "
                    + shadowOf(started).getLastForegroundNotification().extras.getString("android.title"));
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("ACTIVITY STARTED " + next);
            // Intents without a component, or for another package, are only printed and never
            // launched.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                // The old screen is destroyed only if it finished; otherwise it is only stopped,
                // as a back stack would keep it.
                if (activity.isFinishing()) screen.pause().stop().destroy();
                else screen.pause().stop();
                screen = launch(next);
                activity = screen.get();
            }
        }
        return screen;
    }

    private ActivityController<? extends Activity> launch(Intent intent) {
        try {
            // Needs an explicit component: run sets the class, and step checks getComponent before
            // calling here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            print(controller.get());
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the screen when it changed: the layouts inflated since last time and its texts. */
    private void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        String screen = activity.getClass().getSimpleName() + " texts " + texts;
        // For example, if the texts are unchanged but a native ad layout was just inflated, the
        // line still prints; a later step with no change prints nothing.
        if (!inflated.isEmpty() || !screen.equals(lastScreen)) {
            System.out.println("SCREEN " + activity.getClass().getSimpleName() + " " + inflated + " texts " + texts);
        }
        inflated.clear();
        lastScreen = screen;
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("TOAST " + toast);
            lastToast = toast;
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // INVISIBLE and GONE both prune the whole subtree, so texts inside a hidden container are
        // left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Notes the name of each layout that an activity's inflater reads. */
    private class LayoutRecorder implements Application.ActivityLifecycleCallbacks, LayoutInflater.Factory2 {
        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            // This runs before the activity's onCreate, so setContentView's inflation already goes
            // through the recorder; an inflater accepts a Factory2 only once.
            activity.getLayoutInflater().setFactory2(this);
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            // Gives ID_NULL when the attributes did not come from a compiled layout; layouts from
            // other packages, such as the platform's, are skipped below.
            int layout = Resources.getAttributeSetSourceResId(attrs);
            if (layout != Resources.ID_NULL && context.getResources().getResourcePackageName(layout).equals(context.getPackageName())) {
                String layoutName = context.getResources().getResourceEntryName(layout);
                // Every view of a layout passes through here, so only a change of layout adds a
                // name. Two file_item rows inflated back to back record file_item once, while
                // file_item, native_layout_small, file_item records three entries.
                if (inflated.isEmpty() || !inflated.get(inflated.size() - 1).equals(layoutName)) {
                    inflated.add(layoutName);
                }
            }
            // Returning null lets the inflater create the view itself.
            return null;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }

        /**
         * The remaining callbacks are required by the interface and do nothing.
         */
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }
}
