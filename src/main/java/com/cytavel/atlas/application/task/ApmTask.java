package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Would set up the performance monitor (APM). That SDK is a host that is not part of this build (no
 * stand-in gives it a setup call), so the task has nothing to start; the environment it would
 * use is kept.
 */
public class ApmTask extends Task {
    private final String envTag;

    public ApmTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public void run() {
    }
}
