/*
 * Loads one interstitial ad at a time and shows it on request. addEvents starts a load unless a
 * gate is closed. When the ad arrives, it stores the ad, records the request time and attaches a
 * full-screen callback that reports each event to sendYandexReport and the InterstitialEvents
 * listener. show(activity) presents the stored ad, and because the ad is dropped once shown, each
 * show needs a new addEvents call before it.
 */
package com.se.triad;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialManager extends TriadBase {

    /**
     * The loaded ad; null before a load, after a failed load and once it has been shown.
     */
    private InterstitialAd interstitial;
	
    public InterstitialManager(TriadApplication application, String interstitialID){
        super(application,interstitialID);
        clickLimitSeconds = HOUR12;
        AD_CODE = INTERSTITIAL_CODE;
    }

    /**
     * Has no effect when no ad is held, such as before the load completes or after the ad has
     * already been shown.
     */
    public void show(Activity activity){
        if (interstitial != null){
            interstitial.show(activity);
        }
    }

    public void addEvents(InterstitialEvents events){
        // Each call issues a new load with a new callback; it returns without loading when the
        // manager is disabled or isClickLimitEnable or isRequestTimeEnable is set.
        if (!isEnable){return;}
        if (isClickLimitEnable){return;}
        if (isRequestTimeEnable){return;}
        InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded( InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitial = ad;
                initRequestTime(AD_CODE_STRING[AD_CODE]);
                sendYandexReport(AD_CODE_STRING[AD_CODE]+LOADED_ID,"");
                String state = "";
                if (interstitial.getResponseInfo().getAdapterResponses() != null){
                    if (interstitial.getResponseInfo().getAdapterResponses().size() > 0){
                        state+=interstitial.getResponseInfo().getAdapterResponses().get(0);
                    }
                }
                sendYandexReport(AD_CODE_STRING[AD_CODE]+RESPONSE_ID+responseFormat(state),"");
                // isLoaded is set before the listener runs, so onLoaded sees the manager as
                // loaded; it stays true through the show until dismissal or a failed show clears
                // it.
                try{isLoaded = true;events.onLoaded();}catch (NullPointerException e){}
                try{
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            isLoaded = false;
                            sendYandexReport(AD_CODE_STRING[AD_CODE]+FAILEDSHOW_ID,"");
                            try{events.onFailedShow();}catch (NullPointerException e){}
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // Dropping the ad as soon as it shows means show() cannot present it a
                            // second time.
                            interstitial = null;
                            sendYandexReport(AD_CODE_STRING[AD_CODE]+SHOW_ID,"");
                            try{events.onShow();}catch (NullPointerException e){}
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            isLoaded = false;
                            sendYandexReport(AD_CODE_STRING[AD_CODE]+DISMISS_ID,"");
                            try{events.onDismiss();}catch (NullPointerException e){}
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            sendYandexReport(AD_CODE_STRING[AD_CODE]+IMPRESSION_ID,"");
                            try{events.onImpression();}catch (NullPointerException e){}
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            sendYandexReport(AD_CODE_STRING[AD_CODE]+CLICK_ID,"");
                            // The listener gets clickCounter after checkForClickLimits has run.
                            checkForClickLimits();
                            try{events.onClick(clickCounter);}catch (NullPointerException e){}
                        }
                    });
                }catch (NullPointerException e){}


            }

            @Override
            public void onAdFailedToLoad( LoadAdError loadAdError) {
                isLoaded = false;
                // A failed load also clears any earlier ad, so show() then has nothing to display.
                interstitial = null;
                sendYandexReport(AD_CODE_STRING[AD_CODE]+FAILEDLOAD_ID+responseFormat(""+loadAdError),"");
                try{events.onFailedLoad();}catch (NullPointerException e){}
            }
        };
        AdRequest request = getAdRequest(AD_CODE_STRING[AD_CODE]);
        // Loads through the application context; the activity is needed only in show().
        InterstitialAd.load(application,unitID,request,loadCallback);
    }

}
