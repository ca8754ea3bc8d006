package com.cytavel.atlas.application.task;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.application.task.delaytask.SyncManagerAction;
import com.cytavel.startup.task.Task;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Puts the app shell's own deferred actions into the action queue (the IActionUpdateConfiguration
 * services), which runs them once after the home page has loaded.
 */
public class DelayActionQueueInitTask extends Task {

    @Override
    public void run() {
        ServiceLoader.put(IActionUpdateConfiguration.class, SyncManagerAction.class.getName(), SyncManagerAction.class, true);
    }
}
