package com.cytavel.atlas.application.task;

import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.startup.task.MainTask;

/** Debug logging is on outside release builds. */
public class LogTask extends MainTask {
    private final boolean isRelease;

    public LogTask(boolean isRelease) {
        this.isRelease = isRelease;
    }

    @Override
    public void run() {
        Logger.setEnabled(!isRelease);
    }
}
