package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Would set up the H5 offline package manager. That SDK is a host that is not part of this build (no
 * stand-in gives it a setup call), so the task has nothing to start; the environment it would
 * use is kept.
 */
public class H5OfflineTask extends Task {
    private final boolean isRelease;
    private final String envTag;

    public H5OfflineTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public void run() {
    }
}
