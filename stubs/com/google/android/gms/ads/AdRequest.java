/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): just what the app calls.
 * Every load is answered later on the main looper: a non-empty ad unit id gets an ad, an empty one
 * a LoadAdError that says why.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** The stand-in's own load: runs loaded, or hands failed the error, on the main looper. */
    public void answer(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                failed.accept(new LoadAdError(1, "Invalid request: the ad unit id is empty", "com.google.android.gms.ads"));
            } else {
                loaded.run();
            }
        });
    }
}
