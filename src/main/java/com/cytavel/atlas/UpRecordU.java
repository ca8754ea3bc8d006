package com.cytavel.atlas;

import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

/**
 * Timestamps (ms) of the app's start, from attaching the base context to the home page shown;
 * report() turns them into the start durations of TaskUbtList.
 */
public class UpRecordU {
    public static long attachBaseContextTime;
    public static long appCreateStartTime;
    public static long appCreateEndTime;
    public static long portalCreateTime;
    public static long portalResumeTime;
    public static long tabLoadStartTime;
    public static long tabLoadEndTime;
    public static long homeShowTime;

    private static boolean reported;

    private static void add(String name, long from, long to) {
        if (from > 0 && to >= from) {
            TaskUbtList.getInstance().addTaskUbt(name, String.valueOf(to - from), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "launch");
        }
    }

    /** Once per process: application create, tab loading, and the whole way to the home page. */
    public static void report() {
        if (reported) {
            return;
        }
        reported = true;
        add("appCreate", appCreateStartTime, appCreateEndTime);
        add("tabLoad", tabLoadStartTime, tabLoadEndTime);
        add("portalToResume", portalCreateTime, portalResumeTime);
        add("launchToHome", attachBaseContextTime, homeShowTime);
    }
}
