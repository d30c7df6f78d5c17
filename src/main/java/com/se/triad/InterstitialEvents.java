/*
 * Listener for interstitial ad events; only onDismiss and onClick are required, and the others
 * default to doing nothing.
 */
package com.se.triad;

public interface InterstitialEvents {
    void onDismiss();
    void onClick(int clickCounter);
    default void onShow(){}
    default void onLoaded(){}
    default void onFailedLoad(){}
    default void onFailedShow(){}
    default void onImpression(){}
}
