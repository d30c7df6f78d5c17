/*
 * Loads one native ad through the Google Mobile Ads AdLoader and binds its assets into a
 * NativeAdView supplied by the caller. addEvents keeps the view and activity, returns early when
 * any of the inherited flags forbids a load, and otherwise starts a loader. The loader's native-ad
 * callback stores the ad in adFromGoogle, and its listener sends a report for each lifecycle event
 * and forwards the event to NativeEvents. The set* binders read adFromGoogle and nativeAdView
 * without null checks, so they work only after a load has delivered an ad, for example from
 * onLoaded. Each binder registers one asset view, hides it when the asset is absent, and attaches
 * the ad to the view.
 */
package com.se.triad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeManager extends TriadBase {

    /**
     * Set on each addEvents call by casting the context passed there; a context that is not an
     * Activity throws ClassCastException.
     */
    private Activity activity;
    private NativeAdView nativeAdView;
    /**
     * The most recently delivered ad. It is replaced on each new load and not cleared when a load
     * fails, so the binders then show the previous ad.
     */
    private NativeAd adFromGoogle;

    /**
     * AD_CODE indexes AD_CODE_STRING, which gives the prefix of every report key and of the ad
     * request. This constructor leaves nativeName as the base class sets it.
     */
    public NativeManager(TriadApplication app, String unitName) {
        super(app, unitName);
        clickLimitSeconds = HOUR12;
        AD_CODE = NATIVE_CODE;
    }

    /**
     * Same as the two-argument constructor, but also sets nativeName, which goes into every report
     * key, e.g. label + "_" + nativeName + CLICK_ID.
     */
    public NativeManager(TriadApplication app, String unitName, String nativeName) {
        super(app, unitName);
        clickLimitSeconds = HOUR12;
        AD_CODE = NATIVE_CODE;
        this.nativeName = nativeName;
    }

    /**
     * Compares the default display's width in raw pixels, not dp, and returns 0 when the width is
     * at most 720 and 1 otherwise. For example, 720 gives 0 and 1080 gives 1.
     */
    public int chooseLayout(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels <= 720 ? 0 : 1;
    }

    /**
     * The view is stored and given a hardware layer before the guard checks, so getNativeAd
     * returns it even when no load is made.
     */
    public void addEvents(Context context, NativeAdView nativeAdView, NativeEvents nativeEvents) {
        this.nativeAdView = nativeAdView;
        nativeAdView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        activity = (Activity) context;
        // If isEnable is false, or either limit flag is true, no request is sent and no
        // NativeEvents callback ever fires.
        if (!isEnable) {
            return;
        }
        if (isClickLimitEnable) {
            return;
        }
        if (isRequestTimeEnable) {
            return;
        }
        // The loader is built on the application context rather than the activity itself.
        AdLoader adLoader = new AdLoader.Builder(activity.getApplicationContext(), unitID)
                .forNativeAd(nativeAd -> {
                    // The ad is kept for the set* binders, and the one it replaces is destroyed.
                    // onLoaded is called here and again from onAdLoaded below, so listeners can
                    // see it twice per load.
                    isLoaded = true;
                    if (adFromGoogle != null) {
                        adFromGoogle.destroy();
                    }
                    adFromGoogle = nativeAd;
                    try {
                        nativeEvents.onLoaded();
                    } catch (NullPointerException ignore) {}
                })
                .withAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        sendYandexReport(AD_CODE_STRING[AD_CODE] + "_" + nativeName + DISMISS_ID, "");
                        // Every forward is wrapped this way, so a null nativeEvents, or a
                        // NullPointerException thrown inside the listener, is swallowed instead of
                        // crashing the SDK callback.
                        try {
                            nativeEvents.onDismiss();
                        } catch (NullPointerException ignore) {}
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Only the flag is reset; adFromGoogle still holds any earlier ad.
                        isLoaded = false;
                        sendYandexReport(AD_CODE_STRING[AD_CODE] + "_" + nativeName + FAILEDLOAD_ID + responseFormat(loadAdError + ""), "");
                        try {
                            nativeEvents.onFailedLoad();
                        } catch (NullPointerException ignore) {}
                    }
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        sendYandexReport(AD_CODE_STRING[AD_CODE] + "_" + nativeName + SHOW_ID, "");
                        try {
                            nativeEvents.onShow();
                        } catch (NullPointerException ignore) {}
                    }
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The timing key matches the report prefix, so each named native unit is
                        // tracked separately.
                        initRequestTime(AD_CODE_STRING[AD_CODE] + "_" + nativeName);
                        sendYandexReport(AD_CODE_STRING[AD_CODE] + "_" + nativeName + LOADED_ID, "");
                        String inf = "";
                        // Reads the ad that forNativeAd stored and reports only the first adapter
                        // response. A null or empty list sends an empty string through
                        // responseFormat.
                        if (adFromGoogle.getResponseInfo().getAdapterResponses() != null && adFromGoogle.getResponseInfo().getAdapterResponses().size() > 0) {
                            inf += adFromGoogle.getResponseInfo().getAdapterResponses().get(0);
                        }
                        sendYandexReport(AD_CODE_STRING[AD_CODE] + "_" + nativeName + RESPONSE_ID + responseFormat(inf), "");
                        try {
                            nativeEvents.onLoaded();
                        } catch (NullPointerException ignore) {}
                    }
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // Runs before the report and before onClick, so the clickCounter passed on
                        // is read after this check.
                        checkForClickLimits();
                        sendYandexReport(AD_CODE_STRING[AD_CODE] + "_" + nativeName + CLICK_ID, "");
                        try {
                            nativeEvents.onClick(clickCounter);
                        } catch (NullPointerException ignore) {}
                    }
                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        sendYandexReport(AD_CODE_STRING[AD_CODE] + "_" + nativeName + IMPRESSION_ID, "");
                        try {
                            nativeEvents.onImpression();
                        } catch (NullPointerException ignore) {}
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        adLoader.loadAd(getAdRequest(AD_CODE_STRING[AD_CODE]));
    }

    /**
     * Returns the view given to addEvents, not the loaded ad, and null before the first addEvents
     * call.
     */
    public NativeAdView getNativeAd() {
        return nativeAdView;
    }

    /**
     * Unlike the other binders, this one never calls setNativeAd, so the ad is attached to the
     * view only by another set* call. When there is no media content, the view is hidden and left
     * unregistered.
     */
    public void setMedia(int view) {
        MediaView mediaView = nativeAdView.findViewById(view);
        if (adFromGoogle.getMediaContent() == null) {
            mediaView.setVisibility(View.GONE);
        } else {
            nativeAdView.setMediaView(mediaView);
        }
    }

    /**
     * The id must resolve inside nativeAdView to a TextView, or the cast throws. A view hidden for
     * one ad is never made visible again for a later ad that has a headline; the same holds for
     * every binder.
     */
    public void setTitle(int view) {
        nativeAdView.setHeadlineView(nativeAdView.findViewById(view));
        if (adFromGoogle.getHeadline() == null) {
            nativeAdView.getHeadlineView().setVisibility(View.GONE);
        } else {
            ((TextView) nativeAdView.getHeadlineView()).setText(adFromGoogle.getHeadline());
        }
        // Each binder calls setNativeAd after registering its view, so binding several assets
        // attaches the same ad again each time, and the views registered so far are tracked.
        nativeAdView.setNativeAd(adFromGoogle);
    }

    /**
     * The id must name an ImageView; the icon is shown through its drawable.
     */
    public void setIcon(int view) {
        nativeAdView.setIconView(nativeAdView.findViewById(view));
        if (adFromGoogle.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)nativeAdView.getIconView()).setImageDrawable(adFromGoogle.getIcon().getDrawable());
        }
        nativeAdView.setNativeAd(adFromGoogle);
    }

    public void setBody(int view) {
        nativeAdView.setBodyView(nativeAdView.findViewById(view));
        if (adFromGoogle.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.GONE);
        } else {
            ((TextView) nativeAdView.getBodyView()).setText(adFromGoogle.getBody());
        }
        nativeAdView.setNativeAd(adFromGoogle);
    }

    /**
     * The id must name a Button, whose label becomes the call-to-action text.
     */
    public void setButton(int view) {
        nativeAdView.setCallToActionView(nativeAdView.findViewById(view));
        if (adFromGoogle.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.GONE);
        } else {
            ((Button)nativeAdView.getCallToActionView()).setText(adFromGoogle.getCallToAction());
        }
        nativeAdView.setNativeAd(adFromGoogle);
    }

    /**
     * The id must name a RatingBar; the Double star rating is narrowed to float for it.
     */
    public void setRating(int view) {
        nativeAdView.setStarRatingView(nativeAdView.findViewById(view));
        if (adFromGoogle.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar)nativeAdView.getStarRatingView()).setRating(adFromGoogle.getStarRating().floatValue());
        }
        nativeAdView.setNativeAd(adFromGoogle);
    }

    /**
     * The price, store and advertiser binders all follow this pattern and need a TextView.
     */
    public void setPrice(int view) {
        nativeAdView.setPriceView(nativeAdView.findViewById(view));
        if (adFromGoogle.getPrice() == null) {
            nativeAdView.getPriceView().setVisibility(View.GONE);
        } else {
            ((TextView)nativeAdView.getPriceView()).setText(adFromGoogle.getPrice());
        }
        nativeAdView.setNativeAd(adFromGoogle);
    }

    public void setStore(int view) {
        nativeAdView.setStoreView(nativeAdView.findViewById(view));
        if (adFromGoogle.getStore() == null) {
            nativeAdView.getStoreView().setVisibility(View.GONE);
        } else {
            ((TextView) nativeAdView.getStoreView()).setText(adFromGoogle.getStore());
        }
        nativeAdView.setNativeAd(adFromGoogle);
    }

    public void setAdvertiser(int view) {
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(view));
        if (adFromGoogle.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(adFromGoogle.getAdvertiser());
        }
        nativeAdView.setNativeAd(adFromGoogle);
    }

}
