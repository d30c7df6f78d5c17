/*
 * Loads and shows app-open ads whenever the whole process comes to the foreground. The constructor
 * hooks the manager into the activity lifecycle, to track the activity to show on, and into the
 * process lifecycle, whose ON_START calls show(). show() displays a held ad that is still fresh,
 * or else starts a load through fetchAd(); each dismissal or failed show starts the next load. Ads
 * count as fresh for four hours, and each step is reported through sendYandexReport and the
 * optional AppOpenEvents listener.
 */
package com.se.triad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager extends TriadBase implements Application.ActivityLifecycleCallbacks, LifecycleObserver{

    /**
     * Held ad; null until a load succeeds, and set back to null after it is dismissed or fails to
     * show.
     */
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;
    private AppOpenEvents events;
    /**
     * Milliseconds since the epoch when appOpenAd arrived, read by wasLoadTimeLessThanNHoursAgo.
     */
    private long loadTime = 0;
    /**
     * Static, so it is shared by every AppOpenManager instance: while one of them is showing,
     * show() returns at once on all of them.
     */
    private static boolean isShowingAd = false;

    public AppOpenManager(TriadApplication application, String unitId) {
        super(application,unitId);
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        clickLimitSeconds = HOUR12;
        AD_CODE = APPOPEN_CODE;
        // Starts disabled, so lifecycle-driven show() calls do nothing until enable(true).
        isEnable = false;
    }

    public void fetchAd() {
        if(!isEnable){return;}
        if (isClickLimitEnable){return;}
        if (isRequestTimeEnable){return;}
        if (isLoaded || isAdAvailable()) {return;}

        // Here isLoaded means a request is in flight; setting it before the load makes repeat
        // calls return at the gate above until one of the two callbacks clears it.
        isLoaded = true;

        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoaded = false;
                        loadTime = (new Date()).getTime();
                        if (isRequestTime){
                            initRequestTime(AD_CODE_STRING[AD_CODE]);
                        }
                        sendYandexReport(AD_CODE_STRING[AD_CODE]+LOADED_ID,"");
                        String state = "";
                        // state holds the first adapter response, or stays empty when the list is
                        // null or empty, before it is reported.
                        if (ad.getResponseInfo().getAdapterResponses() != null){
                            if (ad.getResponseInfo().getAdapterResponses().size() > 0){
                                state+=ad.getResponseInfo().getAdapterResponses().get(0);
                            }
                        }
                        sendYandexReport(AD_CODE_STRING[AD_CODE]+RESPONSE_ID+responseFormat(state),"");
                        // The catch swallows the NullPointerException raised when no listener was
                        // added with addEvents, as in the other listener calls in this class.
                        try{events.onLoaded();}catch (NullPointerException e){}
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoaded = false;
                        sendYandexReport(AD_CODE_STRING[AD_CODE]+FAILEDLOAD_ID+responseFormat(""+loadAdError),"");
                        try{events.onFailedLoad();}catch (NullPointerException e){}
                    }
                };
                AdRequest request = getAdRequest(AD_CODE_STRING[AD_CODE]);
                AppOpenAd.load(
                    this.application, unitID, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        // Runs right after the load request is issued, before either load callback fires.
        try{events.onStartLoad();}catch (NullPointerException e){}
    }

    /**
     * True only for a held ad loaded less than four hours ago: 14,399,999 ms after loadTime it is
     * still available, and at 14,400,000 ms it is not, so show() fetches a new one.
     */
    public boolean isAdAvailable() {return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);}
    /**
     * Here the isLoaded field marks a request in flight, so whether an ad is loaded is told by
     * isAdAvailable.
     */
    @Override
    public boolean isLoaded() {return isAdAvailable();}
    public void addEvents(AppOpenEvents events){this.events=events;}
    /**
     * Counts down maxTime seconds in one-second steps; with maxTime 5 the listener gets onTick
     * with whole seconds left, such as 4 for 4,300 ms, and then onTimeFinish. The show, dismiss
     * and failed-show callbacks cancel it after calling the listener, so that cancel is skipped
     * when no listener is set; enable(false) also cancels it.
     */
    public void setTimeOut(int maxTime){
        cdt = new CountDownTimer(maxTime * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished > 0){
                    try{events.onTick((int)(millisUntilFinished/1000));}catch (NullPointerException e){}
                }
            }
            @Override
            public void onFinish() {
                cdt.cancel();
                sendYandexReport(AD_CODE_STRING[AD_CODE]+TIMEFINISH_ID,"");
                try{events.onTimeFinish();}catch (NullPointerException e){}
            }
        };
        cdt.start();
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the app as a whole comes to the foreground, the
     * first launch included, so each return to the app tries to show an ad.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        sendYandexReport(AD_CODE_STRING[5]+ON_START_METHOD_ID,"");
        show();
    }

    /**
     * Compares elapsed milliseconds with numHours times 3,600,000; for 4 hours the limit is
     * 14,400,000 ms.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return dateDifference < (numMilliSecondsPerHour * numHours);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        sendYandexReport(AD_CODE_STRING[5]+ACTIVITY_CREATED_ID,"");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sendYandexReport(AD_CODE_STRING[5]+ACTIVITY_STARTED_ID,"");
        // The last activity to start or resume is the one that show() presents on.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sendYandexReport(AD_CODE_STRING[5]+ACTIVITY_RESUMED_ID,"");
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        sendYandexReport(AD_CODE_STRING[5]+ACTIVITY_STOPPED_ID,"");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        sendYandexReport(AD_CODE_STRING[5]+ACTIVITY_PAUSED_ID,"");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        sendYandexReport(AD_CODE_STRING[5]+ACTIVITY_DESTROYED_ID,"");
        // Cleared when any activity is destroyed, whether or not it is the current one.
        currentActivity = null;
    }

    @Override
    public void enable(boolean flag){
        isEnable = flag;
        if (!isEnable){
            if (cdt != null){
                cdt.cancel();
            }
        }
    }

    public void show() {
        if(!isEnable){return;}
        if (isClickLimitEnable){return;}
        // Blocks a second show while an app-open ad from any instance is on screen.
        if (isShowingAd){return;}

        // With no fresh ad, a load starts and nothing is shown now; fetchAd's gates, the request
        // time among them, may hold the load back. The loaded ad appears only on a later show()
        // call.
        if (!isAdAvailable()) {
            fetchAd();
            return;
        }

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Both dismissal and failed show drop the used ad, release isShowingAd and
                        // start preloading the next ad, so a later return to the foreground can
                        // find one ready.
                        appOpenAd = null;
                        isShowingAd = false;
                        fetchAd();
                        sendYandexReport(AD_CODE_STRING[AD_CODE]+DISMISS_ID,"");
                        try{events.onDismiss();cdt.cancel();}catch (NullPointerException e){}
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        appOpenAd = null;
                        isShowingAd = false;
                        fetchAd();
                        sendYandexReport(AD_CODE_STRING[AD_CODE]+FAILEDSHOW_ID,"");
                        try{events.onFailedShow();cdt.cancel();}catch (NullPointerException e){}
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                        sendYandexReport(AD_CODE_STRING[AD_CODE]+SHOW_ID,"");
                        try{events.onShow();cdt.cancel();}catch (NullPointerException e){}
                    }

                    @Override
                    public void onAdImpression() {
                        sendYandexReport(AD_CODE_STRING[AD_CODE]+IMPRESSION_ID,"");
                        try{events.onImpression();}catch (NullPointerException e){}
                    }

                    @Override
                    public void onAdClicked() {
                        sendYandexReport(AD_CODE_STRING[AD_CODE]+CLICK_ID,"");
                        // The listener gets clickCounter after checkForClickLimits has run.
                        checkForClickLimits();
                        try{events.onClick(clickCounter);}catch (NullPointerException e){}
                    }
                };

        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // Set before show() rather than waiting for onAdShowedFullScreenContent, so an ON_START
        // arriving in between cannot start a second show.
        isShowingAd = true;
        appOpenAd.show(currentActivity);

    }
}
