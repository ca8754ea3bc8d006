package com.cytavel.travel.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.travel.config.TravelCacheConfig;
import com.cytavel.travel.environment.TravelH5Helper;

/**
 * Helpers of the travel module: clearing its caches, and the host part of a server address.
 */
public final class TravelUtils {

    /** The travel module's cached preference files (bike icons, tabs, ride and operation config, test switches). */
    private static final String[] CACHE_FILES = {
            TravelCacheConfig.LAST_BIKE_ICON,
            TravelCacheConfig.SP_LAST_TAB,
            TravelCacheConfig.SP_TAB_CONFIG,
            TravelCacheConfig.SP_RIDE_CONFIG,
            TravelCacheConfig.SP_LAST_TOP_OPERATION,
            TravelCacheConfig.SP_EV_OPENLOCK_POS_INFO,
            TravelCacheConfig.SP_BIKE_NOICE_VOICE_URL,
    };

    private TravelUtils() {
    }

    /** Clears the travel caches: its preference files and the web view's cache. */
    public static void clearCache(Context context) {
        for (String name : CACHE_FILES) {
            SPHandle.getInstance(context, name).clear();
        }
        TravelH5Helper.clearWebViewCache(context);
    }

    /**
     * The host of a server address: "https://api.example:8000/x" and "api.example/x" both give "api.example".
     * A blank address gives "".
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String address = url.trim();
        if (!address.contains("://")) {
            address = "http://" + address;
        }
        String host = Uri.parse(address).getHost();
        return host == null ? "" : host;
    }
}
