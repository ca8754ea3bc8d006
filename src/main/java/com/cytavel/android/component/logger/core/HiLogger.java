package com.cytavel.android.component.logger.core;

import android.util.Log;

/**
 * The app's logger: writes to the Android log. Debug and info lines are written only while
 * logging is enabled; errors always are.
 */
public final class HiLogger {
    private static final String DEFAULT_TAG = "HiLogger";

    private static volatile boolean enabled = false;
    private static volatile boolean debug = false;

    private HiLogger() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isLogEnabled() {
        return enabled;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean isDebug() {
        return debug;
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, text(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, text(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, text(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
