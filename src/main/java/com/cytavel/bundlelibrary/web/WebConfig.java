package com.cytavel.bundlelibrary.web;

/**
 * Settings of the app's web pages.
 */
public final class WebConfig {

    /** Whether pages may be inspected from a desktop browser (debug builds). */
    public static boolean WEB_CONTENT_DEBUGGING = false;

    /** The API server the web pages talk to (the environment's base URL). */
    public static String WEB_SERVER_API_BASE_URL;

    private WebConfig() {
    }

    public static void setWebContentDebugging(boolean debugging) {
        WEB_CONTENT_DEBUGGING = debugging;
    }

    public static void setWebServerApiBaseUrl(String baseUrl) {
        WEB_SERVER_API_BASE_URL = baseUrl;
    }
}
