package com.cytavel.startup.launcher;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/** Views inflated ahead of use, by key; each is handed out once. */
public class HBPreViewManager {
    private static final HBPreViewManager INSTANCE = new HBPreViewManager();

    private final Map<String, View> views = new HashMap<>();

    public static HBPreViewManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putView(String key, View view) {
        if (key != null && view != null) {
            views.put(key, view);
        }
    }

    /** The view kept under key, removed from the pool; null when none was prepared. */
    public synchronized View getView(String key) {
        return key == null ? null : views.remove(key);
    }

    public synchronized void clear() {
        views.clear();
    }
}
