package com.cytavel.atlas.utils;

import android.content.Context;
import android.util.Log;

import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks of the steps the home page went through on its way up ("5": the privacy dialog shown),
 * with the time since init(); kept for the start report.
 */
public class PortalTraceFilter {
    private static final String TAG = "PortalTrace";
    private static final List<String> steps = new ArrayList<>();
    private static long initTime;

    private final Context context;

    public PortalTraceFilter(Context context) {
        this.context = context;
    }

    /** Starts the clock for the steps that follow. */
    public void init() {
        synchronized (steps) {
            initTime = System.currentTimeMillis();
            steps.clear();
        }
    }

    public static void trace(String step) {
        long since;
        synchronized (steps) {
            since = initTime == 0 ? 0 : System.currentTimeMillis() - initTime;
            steps.add(step);
        }
        Log.d(TAG, "step " + step + " at +" + since + " ms");
        TaskUbtList.getInstance().addTaskUbt("portalStep" + step, String.valueOf(since), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "trace");
    }

    public static List<String> getSteps() {
        synchronized (steps) {
            return new ArrayList<>(steps);
        }
    }
}
