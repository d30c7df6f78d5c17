/*
 * Listener for app-open ad events; only onDismiss, onClick and onTimeFinish must be implemented,
 * and the rest default to doing nothing.
 */
package com.se.triad;

public interface AppOpenEvents {
    void onDismiss();
    void onClick(int clickCounter);
    default void onTick(int seconds){}
    void onTimeFinish();
    default void onStartLoad(){}
    default void onLoaded(){}
    default void onFailedLoad(){}
    default void onFailedShow(){}
    default void onShow(){}
    default void onImpression(){}
    default void onGetResponse(String code){}
}
