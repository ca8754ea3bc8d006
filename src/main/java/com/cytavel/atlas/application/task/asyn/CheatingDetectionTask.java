package com.cytavel.atlas.application.task.asyn;

import com.cytavel.startup.task.Task;

/**
 * Would set up the cheating (emulator, hook) detection SDK. That SDK is a host that is not part of this build (no
 * stand-in gives it a setup call), so the task has nothing to start; the environment it would
 * use is kept.
 */
public class CheatingDetectionTask extends Task {
    private final Object component;

    public CheatingDetectionTask(Object component) {
        this.component = component;
    }

    @Override
    public void run() {
    }
}
