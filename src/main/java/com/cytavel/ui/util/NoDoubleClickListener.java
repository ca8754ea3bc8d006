package com.cytavel.ui.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops taps coming within 500 ms of the last one it let through.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_DELAY_TIME = 500L;

    private long lastClickTime = Long.MIN_VALUE / 2;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View view);
}
