/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): just what the app calls.
 * The common part of its full-screen ads (app-open, interstitial, rewarded).
 */
package com.google.android.gms.ads;

import android.app.Activity;

public class FullScreenAd {
    private FullScreenContentCallback callback;

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Showed, impression, then dismissed: there is no ad screen to close here. */
    public void show(Activity activity) {
        present(null);
    }

    protected void present(Runnable reward) {
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        if (reward != null) {
            reward.run();
        }
        callback.onAdDismissedFullScreenContent();
    }
}
