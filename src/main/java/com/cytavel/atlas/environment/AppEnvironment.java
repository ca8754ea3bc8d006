package com.cytavel.atlas.environment;

/** One server environment of the app: its tag, its API base URL and whether web content may be debugged. */
public class AppEnvironment {
    private final String envTag;
    private final String apiBaseUrl;
    private final boolean webContentDebuggable;

    public AppEnvironment(String envTag, String apiBaseUrl, boolean webContentDebuggable) {
        this.envTag = envTag;
        this.apiBaseUrl = apiBaseUrl;
        this.webContentDebuggable = webContentDebuggable;
    }

    /** dev, fat, uat or pro. */
    public String getEnvTag() {
        return envTag;
    }

    public String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public boolean isWebContentDebuggable() {
        return webContentDebuggable;
    }

    public boolean isRelease() {
        return "pro".equals(envTag);
    }
}
