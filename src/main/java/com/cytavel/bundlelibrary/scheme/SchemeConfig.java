package com.cytavel.bundlelibrary.scheme;

import android.text.TextUtils;

/**
 * The app's links from outside (sampleapp://sampleapp.example/&lt;path&gt;, which {@link SchemeActivity}
 * takes); a module's subclass names its paths.
 */
public class SchemeConfig {

    public static final String SCHEME = "sampleapp";
    public static final String HOST = "sampleapp.example";

    /** The app link of [path] (a path without a leading "/" gets one). */
    public static String getSchemeUrl(String path) {
        String p = path == null ? "" : path;
        if (!TextUtils.isEmpty(p) && !p.startsWith("/")) {
            p = "/" + p;
        }
        return SCHEME + "://" + HOST + p;
    }
}
