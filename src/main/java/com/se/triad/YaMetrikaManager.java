/*
 * Activates Yandex Metrica in its constructor with the given API key and the application context,
 * and turns on automatic activity tracking. The two reportEvent overloads forward events, with or
 * without content, to the static YandexMetrica API.
 */
package com.se.triad;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class YaMetrikaManager {

    public YaMetrikaManager(TriadApplication triadApplication, String apiKey) {
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(apiKey).build();
        YandexMetrica.activate(triadApplication.getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(triadApplication);
    }


    public void reportEvent(String head, String content){
        YandexMetrica.reportEvent(head,content);
    }

    public void reportEvent(String head){
        YandexMetrica.reportEvent(head);
    }
}
