/*
 * Loads a single rewarded ad and shows it on request. addEvents returns early on the inherited
 * flags; otherwise it stores the listener and calls RewardedAd.load. On success it keeps the ad,
 * reports the load and the first adapter response, and installs a full-screen callback that
 * reports show, show failure, dismissal, impression and click and forwards each to RewardedEvents.
 * show displays the kept ad or reports that it is not ready, and the earned reward is kept for the
 * getters. Dismissal or a failed show drops the ad, so each later show needs a new addEvents call
 * first.
 */
package com.se.triad;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedManager extends TriadBase {

    /**
     * Assigned only when addEvents passes its guards. Until then it is null, and show's calls to
     * it end in the swallowed NullPointerException.
     */
    private RewardedEvents events;
    private RewardedAd rewarded;
    /**
     * Hold the last reward earned: 0 and null until the first reward, and kept across later ads.
     */
    private int rewardAmount;
    private String rewardType;

    public RewardedManager(TriadApplication app, String unitName) {
        super(app, unitName);
        clickLimitSeconds = HOUR12;
        AD_CODE = REWARDED_CODE;
    }

    /**
     * Each call starts a new load and replaces the stored listener, so an earlier listener still
     * receives callbacks from its own pending load.
     */
    public void addEvents(RewardedEvents rewardedEvents) {
        if (!isEnable) {
            return;
        }
        if (isClickLimitEnable) {
            return;
        }
        if (isRequestTimeEnable) {
            return;
        }
        this.events = rewardedEvents;
        RewardedAd.load(application, unitID, getAdRequest(AD_CODE_STRING[AD_CODE]), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Cleared so that a later show takes the not-ready branch.
                rewarded = null;
                isLoaded = false;
                sendYandexReport(AD_CODE_STRING[AD_CODE] + FAILEDLOAD_ID + responseFormat(adError + ""), "");
                try {
                    rewardedEvents.onFailedLoad();
                } catch (NullPointerException ignore) {}
            }
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                super.onAdLoaded(ad);
                initRequestTime(AD_CODE_STRING[AD_CODE]);
                rewarded = ad;
                sendYandexReport(AD_CODE_STRING[AD_CODE] + LOADED_ID, "");
                try {
                    isLoaded = true;
                    rewardedEvents.onLoaded();
                } catch (NullPointerException ignore) {}
                String inf = "";
                if (ad.getResponseInfo().getAdapterResponses() != null && ad.getResponseInfo().getAdapterResponses().size() > 0) {
                    inf += ad.getResponseInfo().getAdapterResponses().get(0);
                }
                sendYandexReport(AD_CODE_STRING[AD_CODE] + RESPONSE_ID + responseFormat(inf), "");
                // The callback is set only after onLoaded has returned, so a show started from
                // inside onLoaded runs without these callbacks.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        sendYandexReport(AD_CODE_STRING[AD_CODE] + SHOW_ID, "");
                        try {
                            rewardedEvents.onShow();
                        } catch (NullPointerException ignore) {}
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        isLoaded = false;
                        // Dropped, so show reports not-ready until addEvents loads another ad.
                        rewarded = null;
                        sendYandexReport(AD_CODE_STRING[AD_CODE] + FAILEDSHOW_ID, "");
                        try {
                            rewardedEvents.onFailedShow();
                        } catch (NullPointerException ignore) {}
                    }
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // onDismiss runs while rewarded still holds the shown ad; the ad is
                        // cleared only afterwards.
                        isLoaded = false;
                        sendYandexReport(AD_CODE_STRING[AD_CODE] + DISMISS_ID, "");
                        try {
                            rewardedEvents.onDismiss();
                        } catch (NullPointerException ignore) {}
                        rewarded = null;
                    }
                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        sendYandexReport(AD_CODE_STRING[AD_CODE] + IMPRESSION_ID, "");
                        try {
                            rewardedEvents.onImpression();
                        } catch (NullPointerException ignore) {}
                    }
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        sendYandexReport(AD_CODE_STRING[AD_CODE] + CLICK_ID, "");
                        // Here the click is reported before checkForClickLimits, the reverse of
                        // the native manager's order.
                        checkForClickLimits();
                        try {
                            rewardedEvents.onClick(clickCounter);
                        } catch (NullPointerException ignore) {}
                    }
                });
            }
        });
    }
    /**
     * Decides only by whether rewarded is non-null; isLoaded is not consulted.
     */
    public void show(Activity activity) {
        if (rewarded != null) {
            rewarded.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    sendYandexReport(AD_CODE_STRING[AD_CODE] + REWARDREADY_ID, "");
                    // Stored before the listener runs, so onUserEarnedReward reads this reward
                    // from the getters.
                    rewardAmount = rewardItem.getAmount();
                    rewardType = rewardItem.getType();
                    try {
                        events.onUserEarnedReward();
                    } catch (NullPointerException ignore) {}
                }
            });
        } else {
            // Taken before any successful load and after a dismissal or a failed show.
            sendYandexReport(AD_CODE_STRING[AD_CODE] + REWARDNOTREADY_ID, "");
            try {
                events.onUserRewardNotReady();
            } catch (NullPointerException ignore) {}
        }
    }
    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardType() {
        return rewardType;
    }
}
