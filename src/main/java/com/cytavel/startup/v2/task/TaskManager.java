package com.cytavel.startup.v2.task;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the second startup scheme is on. The switch is kept in the app's preferences, so a
 * change takes effect from the next start.
 */
public class TaskManager {
    public static final String SP_NAME = "startup_task_manager";
    public static final String KEY_V2_ENABLE = "startup_v2_enable";

    private static volatile TaskManager instance;

    private final SharedPreferences preferences;
    private final boolean v2Enable;

    private TaskManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        v2Enable = preferences.getBoolean(KEY_V2_ENABLE, false);
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new TaskManager(context);
        }
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("TaskManager.initialize has not been called");
        }
        return instance;
    }

    public boolean isV2Enable() {
        return v2Enable;
    }

    /** Stores the switch for the next start. */
    public void setV2Enable(boolean enable) {
        preferences.edit().putBoolean(KEY_V2_ENABLE, enable).apply();
    }
}
