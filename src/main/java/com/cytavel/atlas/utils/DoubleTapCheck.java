package com.cytavel.atlas.utils;

import android.os.SystemClock;

/**
 * Lets one tap through and swallows the taps that follow it too quickly (a double tap on a button
 * would otherwise run its action twice).
 */
public class DoubleTapCheck {

    private static final long MIN_INTERVAL_MS = 500;

    private long lastClickTime = -MIN_INTERVAL_MS;

    /** True for a tap that comes at least {@link #MIN_INTERVAL_MS} after the last one let through. */
    public boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
