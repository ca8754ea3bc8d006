package com.cytavel.atlas.application.task;

import android.content.Context;

import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.startup.task.Task;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.Collections;
import java.util.List;

/**
 * Reads the router's service and route tables and the platform service table off the main thread,
 * so the first page opened and the first service looked up do not pay for it.
 */
public class HLRouterTask extends Task {
    private final Context context;

    public HLRouterTask(Context context) {
        this.context = context;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        return Collections.<Class<? extends Task>>singletonList(UriRouterTask.class);
    }

    @Override
    public void run() {
        ServiceLoader.lazyInit();
        Router.lazyInit();
        HLPlatformServiceLoader.initialize(context);
    }
}
