/*
 * Checks the app's screens under Robolectric. Each test drives them through intents, clicks and
 * simulated time, then reads back the activities and services started, result codes, toasts, logs
 * and Metrica reports. Tests build their activity with setup and then call idle so that timers and
 * ad loads can run. stamp is used to write times into the triadconf preferences that the ad
 * library reads. texts and collect gather visible text from the content view only.
 */
package com.rennodex.videodownloader;

import static com.se.triad.Reports.idle;
import static com.se.triad.Reports.reported;
import static com.se.triad.Reports.stamp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.se.triad.TriadApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The tests cast this to TriadApplication to reach the ad managers, so the application the
     * manifest names must extend it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashOpensMainActivityWhenItsTimerEndsWithNoAdShown() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Arrays.asList("Fane Downloader"), texts(splash));
        // At 2900 ms nothing has started yet; the next 100 ms bring the total to 3000, when
        // MainActivity must be started and the splash finishing.
        idle(2900);
        assertNull(shadowOf(app).getNextStartedActivity());

        idle(100);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // On this path the app-open manager stays disabled.
        assertFalse(((TriadApplication) app).getAdlauncher().getAppOpen().isEnable());
        assertEquals(Arrays.asList("Fane Downloader"), texts(Robolectric.buildActivity(MainActivity.class, next).setup().get()));
    }

    @Test
    public void splashShowsTheAppOpenAdLoadedMeanwhileAndItsDismissalOpensMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The process has come to the foreground, which fetches the ad.
        ((TriadApplication) app).getAdlauncher().getAppOpen().onStart();
        // Within these 3000 ms the fetched ad is shown, AppOpen_show is reported and MainActivity
        // is started.
        idle(3000);
        assertTrue(reported("AppOpen_show"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftForTheBackgroundOpensMainActivityWhenItsAdCannotShow() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ((TriadApplication) app).getAdlauncher().getAppOpen().onStart();
        // idle(0) runs the pending ad request before the splash is paused and stopped, so the ad
        // is ready but its show falls while the screen is in the background.
        idle(0);
        splash.pause().stop();
        idle(3000);
        // The failed show is reported, and the splash still moves on to MainActivity.
        assertTrue(reported("AppOpen_failedshow"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adChainLeftForTheBackgroundGoesOnWhenItsAppOpenAdCannotShow() {
        ActivityController<FilesActivity> chain = Robolectric.buildActivity(FilesActivity.class, new Intent(app, FilesActivity.class).putExtra("pkg", "com.example.player")).setup();
        ((TriadApplication) app).getAdlauncher().getAppOpen().onStart();
        // Same order as for the splash: the load runs first and then the screen goes to the
        // background, so the show fails.
        idle(0);
        chain.pause().stop();
        idle(3000);
        assertTrue(reported("AppOpen_failedshow"));
        // back_to_video being present shows that the chain reached its button screen despite the
        // failed show.
        assertNotNull(chain.get().findViewById(R.id.back_to_video));
    }

    @Test
    public void fileListShowsTheMp4FilesOfDownloadsAfterOneSecond() throws IOException {
        File downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        assertTrue(downloads.mkdirs());
        // Of the four files, only the two with an mp4 extension, in either case, count; notes.txt
        // and clip.mp4.part are left out, which gives 2 rows.
        for (String name : new String[]{"clip.mp4", "Holiday.MP4", "notes.txt", "clip.mp4.part"}) {
            assertTrue(new File(downloads, name).createNewFile());
        }
        FilesActivity activity = start(new Intent().setData(Uri.fromFile(new File(downloads, "clip.mp4"))));
        // At first there is no list; it appears only after the simulated second below.
        assertNull(activity.findViewById(R.id.list_files));

        idle(1000);
        RecyclerView list = activity.findViewById(R.id.list_files);
        assertEquals(2, list.getAdapter().getItemCount());
        // Compared as sets: both files are empty, so 0 B appears twice but counts once, and Back
        // is a button's text.
        assertEquals(new HashSet<>(Arrays.asList("clip.mp4", "Holiday.MP4", "0 B", "Back")), new HashSet<>(texts(activity)));
    }

    @Test
    public void fileListWithoutDataListsDownloadsOrShowsFileNotFoundWithoutTheFolder() throws IOException {
        // Robolectric gives each test fresh storage, so this first start finds no Downloads
        // folder.
        start(new Intent());
        idle(1000);
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        // No Play Store answers here, so no install referrer is read.
        assertTrue(ShadowLog.getLogsForTag("@@@@@").isEmpty());

        File downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        assertTrue(downloads.mkdirs());
        assertTrue(new File(downloads, "clip.mp4").createNewFile());
        FilesActivity activity = start(new Intent());
        idle(1000);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.list_files)).getAdapter().getItemCount());
        // Toasts are counted across both starts, so a total of 1 means that the start with the
        // folder showed none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void installReferrerIsReadWhenPlayAnswersOk() throws Exception {
        // Makes the store's referrer service reachable: a package with a version code, a service
        // with the binding action's filter, and the binder that bindService hands back.
        ComponentName play = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo store = new PackageInfo();
        store.packageName = play.getPackageName();
        store.setLongVersionCode(80837300);
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(play);
        shadowOf(app.getPackageManager()).addIntentFilterForService(play, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // The stub's c answers every request with install_referrer set, which the app must log
        // first under the @@@@@ tag.
        shadowOf(app).setComponentNameAndServiceForBindService(play, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", "utm_source=player");
                return details;
            }
        });
        start(new Intent());
        // idle(0) is enough here, since the bind and the reply run as tasks that are already
        // queued.
        idle(0);
        assertEquals("utm_source=player", ShadowLog.getLogsForTag("@@@@@").get(0).msg);
    }

    @Test
    public void adChainGoesFromTheButtonsThroughTheInterstitialToTheDeepLink() {
        FilesActivity activity = start(new Intent().putExtra("pkg", "com.example.player"));
        // The 3000 ms let the native ad load into the nativeAd frame, whose first child is the ad
        // view.
        idle(3000);
        NativeAdView ad = (NativeAdView) ((FrameLayout) activity.findViewById(R.id.nativeAd)).getChildAt(0);
        assertTrue(((TextView) ad.findViewById(R.id.ad_headline)).length() > 0);

        activity.findViewById(R.id.check_video).performClick();
        assertTrue(reported("Interstitial_show"));
        activity.findViewById(R.id.close).performClick();
        // Without data on the intent, close sets the result and starts a view of a link, and no
        // service.
        assertEquals(103, shadowOf(activity).getResultCode());
        assertEquals("kwapp://video", shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adChainWithADataSchemeActivatesMyServiceOnContinue() {
        // With data on the intent, the same chain ends by starting MyService instead of an
        // activity.
        FilesActivity activity = start(new Intent().putExtra("pkg", "com.example.player").setData(Uri.parse("https://example.com/v.mp4")));
        idle(3000);
        activity.findViewById(R.id.back_to_video).performClick();
        activity.findViewById(R.id.cont).performClick();
        assertEquals(103, shadowOf(activity).getResultCode());
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void buttonWithNoNativeAdSpinsForThreeSecondsThenGoesOnAtTheSecondPress() {
        // A native ad requested a moment ago holds the next request back, so none loads.
        app.getSharedPreferences("triadconf", 0).edit()
                .putString("lastRequestTime_state3", stamp(System.currentTimeMillis())).commit();
        FilesActivity activity = start(new Intent().putExtra("pkg", "com.example.player"));
        idle(3000);
        View button = activity.findViewById(R.id.back_to_video);
        // With no ad to show, the first press disables the button and shows the spinner in place
        // of its text.
        button.performClick();
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back_progress).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.back_text).getVisibility());

        // After another 3000 ms the wait ends: the button is enabled again and reads OK.
        idle(3000);
        assertTrue(button.isEnabled());
        assertEquals("OK", ((TextView) activity.findViewById(R.id.back_text)).getText().toString());
        // The second press goes on to the cont screen without showing an interstitial.
        button.performClick();
        assertFalse(reported("Interstitial_show"));
        assertNotNull(activity.findViewById(R.id.cont));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void nativeAdIsBoundIntoTheSmallLayoutOnADisplay720PxWide() {
        // w360dp at xhdpi is 360 × 2 = 720 px, the largest width that still gets
        // native_layout_small, which has no ad_media, so the ad view has no media view.
        NativeAdView ad = nativeAdOfTheButtonScreen();
        assertNull(ad.findViewById(R.id.ad_media));
        assertNull(ad.getMediaView());
        assertNotNull(ad.getCallToActionView());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void nativeAdOnAWiderDisplayHasItsMediaAndAClickActivatesMyService() {
        // 411 dp at xxhdpi is 411 × 3 = 1233 px, over 720, so native_layout_medium and its media
        // view are used.
        NativeAdView ad = nativeAdOfTheButtonScreen();
        assertNotNull(ad.getMediaView());
        ad.getCallToActionView().performClick();
        // The ad view's context is the FilesActivity, and the click sets that activity's result
        // before MyService starts.
        assertEquals(103, shadowOf((Activity) ad.getContext()).getResultCode());
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void myServiceRunsInTheForegroundWithTheNotificationOfItsSetup() {
        // activate sets none of these values, so the asserted id, channel, title and icon must be
        // the ones setup stored before this call.
        MyService.activate(app);
        // The started intent is replayed into a real service, so onStartCommand runs and the
        // foreground notification is recorded.
        MyService service = Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(43215, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Fane", notification.getChannelId());
        assertEquals("Fane Downloader", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(android.R.drawable.btn_star, notification.getSmallIcon().getResId());
    }

    private NativeAdView nativeAdOfTheButtonScreen() {
        FilesActivity activity = start(new Intent().putExtra("pkg", "com.example.player"));
        idle(3000);
        // This relies on the 3000 ms having let the ad load; otherwise the frame has no first
        // child to return.
        return (NativeAdView) ((FrameLayout) activity.findViewById(R.id.nativeAd)).getChildAt(0);
    }

    private FilesActivity start(Intent intent) {
        // setClass changes the intent it is given, so callers can pass a bare Intent that holds
        // only extras or data.
        return Robolectric.buildActivity(FilesActivity.class, intent.setClass(app, FilesActivity.class)).setup().get();
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Starting from android.R.id.content leaves out the window decor's views.
        collect(activity.findViewById(android.R.id.content), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only a TextView's own visibility is checked: the children of a hidden container are
        // still visited, and empty texts are added as empty strings.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
