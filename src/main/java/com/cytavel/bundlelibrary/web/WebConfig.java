package com.cytavel.bundlelibrary.web;

/**
 * Settings of the app's web pages.
 */
public final class WebConfig {

    /** Whether pages may be inspected from a desktop browser (debug builds). */
    public static boolean WEB_CONTENT_DEBUGGING = false;

    private WebConfig() {
    }
}
