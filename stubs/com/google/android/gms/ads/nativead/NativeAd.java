/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): just what the app calls.
 * A native ad with placeholder assets, as a test ad has: headline, call to action, icon, star
 * rating and media content; no body, price, store or advertiser.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private final AdListener listener;

    public NativeAd(AdListener listener) {
        this.listener = listener;
    }

    public String getHeadline() {
        return "Test ad";
    }

    public String getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return new Image(new ColorDrawable(Color.rgb(255, 152, 0)));
    }

    public Double getStarRating() {
        return 4.5;
    }

    public MediaContent getMediaContent() {
        return new MediaContent();
    }

    public String getBody() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void destroy() {
    }

    /** A tap on the ad's call to action, reported to the AdLoader's listener. */
    public void performClick() {
        listener.onAdClicked();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
