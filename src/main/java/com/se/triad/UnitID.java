/*
 * Holds mutable public strings: one ad unit ID for each of the five ad formats, plus a Yandex
 * Metrica key.
 */
package com.se.triad;

public class UnitID {
    public String APPOPEN_UNIT_ID = "ca-app-pub-3940256099942544/3419835294";
    public String INTERSTITIAL_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    public String BANNER_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    public String NATIVE_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";
    public String REWARD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";
    public String YANDEX_METRIKA = "000000";
}
