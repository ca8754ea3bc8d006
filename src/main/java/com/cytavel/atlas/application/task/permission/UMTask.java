package com.cytavel.atlas.application.task.permission;

import android.content.Context;

/**
 * Would start the UMeng analytics SDK, which may run only after the privacy consent. That SDK is a
 * host that is not part of this build, so there is nothing to start.
 */
public class UMTask implements Runnable {
    private final Context context;

    public UMTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
    }
}
