package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.MainTask;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

/** Opens the app's local database (DBFlow) before the modules read their stored data. */
public class DatabaseTask extends MainTask {
    private final String envTag;

    public DatabaseTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public void run() {
        FlowManager.init(new FlowConfig.Builder(mContext).build());
    }
}
