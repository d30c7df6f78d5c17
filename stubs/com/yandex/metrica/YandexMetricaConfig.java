/*
 * Replacement for the Yandex Metrica SDK (the registry serves none with ValidationException): there
 * is no Metrica server here, so events go to the log.
 */
package com.yandex.metrica;

import java.util.regex.Pattern;

public class YandexMetricaConfig {
    private static final Pattern API_KEY = Pattern.compile("[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}");

    public final String apiKey;

    private YandexMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    /** The key must be of Metrica's API key form, a UUID. */
    public static Builder newConfigBuilder(String apiKey) {
        if (apiKey == null || !API_KEY.matcher(apiKey).matches()) {
            throw new ValidationException("Invalid API key \"" + apiKey + "\": it must be a UUID");
        }
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(apiKey);
        }
    }
}
