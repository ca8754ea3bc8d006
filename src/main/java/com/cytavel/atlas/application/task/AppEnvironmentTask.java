package com.cytavel.atlas.application.task;

import com.cytavel.atlas.environment.AppNewComponent;
import com.cytavel.startup.task.MainTask;

/** Chooses the app's server environment (dev, fat, uat, pro) before anything talks to a server. */
public class AppEnvironmentTask extends MainTask {
    private final String envTag;

    public AppEnvironmentTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public void run() {
        AppNewComponent.getInstance().initEnvironment(envTag, mContext.getPackageName());
    }
}
