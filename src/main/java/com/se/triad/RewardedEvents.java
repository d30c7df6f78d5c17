/*
 * Callbacks that RewardedManager forwards for a rewarded ad; only onDismiss and onClick must be
 * implemented, and the others default to no-ops.
 */
package com.se.triad;

public interface RewardedEvents {

    default void onLoaded () {}
    default void onFailedLoad () {}
    default void onFailedShow () {}
    default void onShow() {}
    default void onUserEarnedReward() {}
    void onDismiss();
    void onClick(int counter);
    default void onImpression() {}
    default void onUserRewardNotReady() {}

}
