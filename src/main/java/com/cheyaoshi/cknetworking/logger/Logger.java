package com.cheyaoshi.cknetworking.logger;

import android.util.Log;

/**
 * Log output of the networking kit (to logcat), switched on by {@link #setEnabled}.
 */
public final class Logger {

    private static volatile boolean enabled = true;

    private Logger() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        if (enabled) Log.e(tag, String.valueOf(msg), t);
    }
}
