package com.cytavel.mapbundle;

/**
 * The map SDK's settings the app gives at start.
 */
public class MapConfig {
    private String apiKey;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
