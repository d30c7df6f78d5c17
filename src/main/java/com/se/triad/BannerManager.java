/*
 * Creates and loads a banner AdView sized from the screen. setActivity must run first: it builds
 * the AdView with the screen width in dp and a height equal to the screen height in dp divided by
 * the chosen size constant. addEvents then starts the load, subject to the enable, click-limit and
 * request-time gates, and attaches a listener that reports each event and forwards it to
 * BannerEvents. getAdView returns the view so the caller can place it in a layout.
 */
package com.se.triad;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BannerManager extends TriadBase {

    /**
     * Divisors for the banner height: a larger value gives a shorter banner, so BIG_BANNER (3)
     * gives a third of the screen height and SMALL_BANNER (10) a tenth.
     */
    public static final int MIDDLE_BANNER = 6;
    public static final int BIG_BANNER = 3;
    public static final int SMALL_BANNER = 10;
    private AdView banner;
    private Point point;
    private Activity activity;

    public BannerManager(TriadApplication application, String BannerID){
        super(application,BannerID);
        clickLimitSeconds = HOUR12;
        AD_CODE = BANNER_CODE;
    }

    public void setActivity(Activity activity, int size){
        this.activity = activity;
        point = new Point();activity.getWindowManager().getDefaultDisplay().getSize(point);
        banner = new AdView(activity);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels, heightPixels = displayMetrics.heightPixels;
        float density = displayMetrics.density;
        // Pixels are converted to dp and truncated; for example 1080 x 2340 px at density 2.625
        // gives 411 x 891 dp, and size 6 then gives a 411 x 148 dp banner.
        int adWidth = (int) (widthPixels / density), adHeight = (int) (heightPixels / density);
        int height = adHeight / size;
        banner.setAdSize(new AdSize(adWidth,height));
        banner.setAdUnitId(unitID);
    }

    /**
     * Despite the name, this also starts the load; banner is built in setActivity, so calling this
     * first throws a NullPointerException. When a gate is closed, neither the load nor the
     * listener is set up.
     */
    public void addEvents(BannerEvents events){
        if(!isEnable){return;}
        if (isClickLimitEnable){return;}
        if (isRequestTimeEnable){return;}
        banner.loadAd(getAdRequest(AD_CODE_STRING[AD_CODE]));
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                sendYandexReport(AD_CODE_STRING[AD_CODE]+CLICK_ID,"");
                checkForClickLimits();
                try{events.onClick(clickCounter);}catch (NullPointerException e){}
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // isLoaded becomes true on load and false on close or on a failed load.
                isLoaded = false;
                sendYandexReport(AD_CODE_STRING[AD_CODE]+DISMISS_ID,"");
                try{events.onDismiss();}catch (NullPointerException e){}
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                isLoaded = false;
                sendYandexReport(AD_CODE_STRING[AD_CODE]+FAILEDLOAD_ID+responseFormat(""+loadAdError),"");
                try{events.onFailedLoad();}catch (NullPointerException e){}
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                sendYandexReport(AD_CODE_STRING[AD_CODE]+SHOW_ID,"");
                try{events.onShow();}catch (NullPointerException e){}
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isLoaded = true;
                // Unlike AppOpenManager, this records the request time after every successful
                // banner load.
                initRequestTime(AD_CODE_STRING[AD_CODE]);
                sendYandexReport(AD_CODE_STRING[AD_CODE]+LOADED_ID,"");
                String state = "";
                if (banner.getResponseInfo().getAdapterResponses() != null){
                    if (banner.getResponseInfo().getAdapterResponses().size() > 0){
                        state+=banner.getResponseInfo().getAdapterResponses().get(0);
                    }
                }
                sendYandexReport(AD_CODE_STRING[AD_CODE]+RESPONSE_ID+responseFormat(state),"");
                try{events.onLoaded();}catch (NullPointerException e){}
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                sendYandexReport(AD_CODE_STRING[AD_CODE]+IMPRESSION_ID,"");
                try{events.onImpression();}catch (NullPointerException e){}
            }
        });
    }

    public AdView getAdView(){
        return banner;
    }

}
