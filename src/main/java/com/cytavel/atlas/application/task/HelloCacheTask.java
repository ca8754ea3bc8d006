package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Would set up the key-value cache component. That SDK is a host that is not part of this build (no
 * stand-in gives it a setup call), so the task has nothing to start.
 */
public class HelloCacheTask extends Task {

    @Override
    public void run() {
    }
}
