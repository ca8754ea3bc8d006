package com.cytavel.bundlelibrary.observer;

import android.content.Context;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;

/**
 * Observes the whole app (the process lifecycle): reports each switch to the foreground and to the
 * background, with how long the app was in the other state.
 */
public class AppLifecycleWholeObserver implements LifecycleEventObserver {

    private final Context context;
    private long foregroundAt = -1;
    private long backgroundAt = -1;

    public AppLifecycleWholeObserver(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        long now = SystemClock.elapsedRealtime();
        if (event == Lifecycle.Event.ON_START) {
            BasePointUbtEvent ubt = new BasePointUbtEvent("app_enter_foreground", UbtUtil.CATEGORY_PLATFORM);
            if (backgroundAt >= 0) {
                ubt.addProperty("background_ms", now - backgroundAt);
            }
            HiUBT.getInstance().track(ubt);
            foregroundAt = now;
        } else if (event == Lifecycle.Event.ON_STOP) {
            BasePointUbtEvent ubt = new BasePointUbtEvent("app_enter_background", UbtUtil.CATEGORY_PLATFORM);
            if (foregroundAt >= 0) {
                ubt.addProperty("foreground_ms", now - foregroundAt);
            }
            HiUBT.getInstance().track(ubt);
            backgroundAt = now;
        }
    }

    public Context getContext() {
        return context;
    }
}
