package com.cytavel.publicbundle.logger;

import android.util.Log;

/**
 * The app's log: writes to logcat under the given tag (or "CytaVel"), unless turned off with
 * setEnabled(false). Errors are always written.
 */
public final class Logger {

    public static final String DEFAULT_TAG = "CytaVel";

    private static volatile boolean enabled = true;

    private Logger() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }

    public static void log(Object msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void log(String tag, Object msg) {
        if (enabled) {
            Log.d(tag(tag), text(msg));
        }
    }

    public static void debug(Object msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        if (enabled) {
            Log.d(tag(tag), text(msg));
        }
    }

    public static void info(Object msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void info(String tag, Object msg) {
        if (enabled) {
            Log.i(tag(tag), text(msg));
        }
    }

    public static void warn(Object msg) {
        warn(DEFAULT_TAG, msg);
    }

    public static void warn(String tag, Object msg) {
        if (enabled) {
            Log.w(tag(tag), text(msg));
        }
    }

    public static void error(Object msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String tag, Object msg) {
        Log.e(tag(tag), text(msg));
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag(tag), throwable == null ? "null" : throwable.getMessage(), throwable);
    }

    public static void error(String tag, Object msg, Throwable throwable) {
        Log.e(tag(tag), text(msg), throwable);
    }

    public static void logThrowable(String tag, Throwable throwable) {
        error(tag, throwable);
    }
}
