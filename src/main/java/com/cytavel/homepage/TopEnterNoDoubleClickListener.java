/*
 * Forwards a click to onNoDoubleClick only when a separate DoubleTapCheck gate allows it and more
 * than minTime milliseconds have passed since the last forwarded click.
 */
package com.cytavel.homepage;

import android.view.View;

import com.cytavel.atlas.utils.DoubleTapCheck;

import java.util.Calendar;

/**
 * 防止连续点击
 */
public abstract class TopEnterNoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = 0;

    private int minTime = MIN_CLICK_DELAY_TIME;

    private final DoubleTapCheck doubleTap = new DoubleTapCheck();

    public TopEnterNoDoubleClickListener() {
    }

    public TopEnterNoDoubleClickListener(int minTime) {
        this.minTime = minTime;
    }

    @Override
    public void onClick(View v) {
        if (!doubleTap.canClick()) {
            return;
        }

        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // The gap must be strictly greater than minTime. With minTime 1000 and a forwarded click
        // at 5000, a click at 5800 is dropped and lastClickTime stays 5000, while a click at 6001
        // goes through.
        if (currentTimeMillis - lastClickTime > minTime) {
            lastClickTime = currentTimeMillis;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View view);
}
