/*
 * Listener for banner ad events; onDismiss, onClick and onShow are required.
 */
package com.se.triad;

public interface BannerEvents {
    void onDismiss();
    void onClick(int clickCounter);
    void onShow();
    default void onLoaded(){}
    default void onFailedLoad(){}
    default void onImpression(){}
}
