// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.components;

import android.util.Log;

import com.sankuai.waimai.router.core.Logger;

/** Writes the router's debug output to the Android log under the tag "WMRouter". */
public class DefaultLogger implements Logger {
    public static final DefaultLogger INSTANCE = new DefaultLogger();
    private static final String TAG = "WMRouter";

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    @Override
    public void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    @Override
    public void i(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    @Override
    public void w(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    @Override
    public void w(Throwable t) {
        Log.w(TAG, t);
    }

    @Override
    public void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    @Override
    public void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    @Override
    public void fatal(Throwable t) {
        Log.e(TAG, "", t);
    }
}
