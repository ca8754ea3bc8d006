package com.cytavel.atlas.application.task;

import com.cytavel.atlas.environment.AppNewComponent;
import com.cytavel.bundlelibrary.web.WebConfig;
import com.cytavel.startup.task.Task;

/**
 * At idle time, points the pages that the router opens on the web at the chosen environment's API
 * host (the environment may have been changed by the debug kit after the start).
 */
public class HLRouterNetTask extends Task {
    private final String envTag;

    public HLRouterNetTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public void run() {
        AppNewComponent component = AppNewComponent.getInstance();
        if (envTag != null && !envTag.equals(component.getEnvironment().getEnvTag())) {
            component.initEnvironment(envTag, mContext.getPackageName());
        }
        WebConfig.setWebServerApiBaseUrl(component.getEnvironment().getApiBaseUrl());
    }
}
