/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): just what the app calls.
 * The common part of its full-screen ads (app-open, interstitial, rewarded).
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class FullScreenAd {
    /** The app's activities that are started; with none, the app is in the background. */
    private static int started;
    private FullScreenContentCallback callback;

    static void watch(Application app) {
        started = 0;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) { started++; }
            public void onActivityStopped(Activity activity) { started--; }
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Showed, impression, then dismissed: there is no ad screen to close here. In the background
     * the show fails.
     */
    public void show(Activity activity) {
        present(null);
    }

    protected void present(Runnable reward) {
        if (started == 0) {
            callback.onAdFailedToShowFullScreenContent(new AdError(3, "The app is not in the foreground", "com.google.android.gms.ads"));
            return;
        }
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        if (reward != null) {
            reward.run();
        }
        callback.onAdDismissedFullScreenContent();
    }
}
