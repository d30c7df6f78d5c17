/*
 * Replacement for the Yandex Metrica SDK (the registry serves none with ValidationException): there
 * is no Metrica server here, so events go to the log.
 * Each event is one line under the tag YandexMetrica, once activate has given the API key.
 */
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class YandexMetrica {
    private static final String TAG = "YandexMetrica";
    private static String apiKey;

    public static void activate(Context context, YandexMetricaConfig config) {
        apiKey = config.apiKey;
        Log.i(TAG, "activated for " + context.getPackageName() + " with the key " + apiKey);
    }

    public static void reportEvent(String name) {
        if (apiKey != null) {
            Log.i(TAG, "event " + name);
        }
    }

    public static void reportEvent(String name, String value) {
        if (apiKey != null) {
            Log.i(TAG, "event " + name + " " + value);
        }
    }

    /** Reports each activity's resume and pause. */
    public static void enableActivityAutoTracking(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                reportEvent("resume " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                reportEvent("pause " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }
}
