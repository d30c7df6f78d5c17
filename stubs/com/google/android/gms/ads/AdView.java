/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): just what the app calls.
 * A banner view that keeps its size and ad unit id and relays its load to its AdListener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void loadAd(AdRequest request) {
        request.answer(adUnitId, () -> adListener.onAdLoaded(), error -> adListener.onAdFailedToLoad(error));
    }
}
