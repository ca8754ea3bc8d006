package com.cytavel.startup.task;

import android.app.Application;

import java.util.List;

/**
 * One startup step. TaskDispatcher gives it the application in mContext before run(), runs it
 * after the tasks named by dependsOn(), off the main thread unless runOnMainThread(), and waits
 * for it in await() when needWait().
 */
public abstract class Task {

    protected Application mContext;

    public void setContext(Application context) {
        mContext = context;
    }

    /** The tasks that must have finished before this one runs; null or empty for none. */
    public List<Class<? extends Task>> dependsOn() {
        return null;
    }

    /** Whether the dispatcher's await() waits for this task. */
    public boolean needWait() {
        return false;
    }

    /** Whether the task runs on the thread that calls start(). */
    public boolean runOnMainThread() {
        return false;
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public abstract void run();
}
