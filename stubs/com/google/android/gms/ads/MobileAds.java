/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): just what the app calls.
 */
package com.google.android.gms.ads;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        FullScreenAd.watch((Application) context.getApplicationContext());
        listener.onInitializationComplete(new InitializationStatus());
    }
}
