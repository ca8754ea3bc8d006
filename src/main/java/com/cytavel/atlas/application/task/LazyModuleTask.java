package com.cytavel.atlas.application.task;

import android.app.Application;
import android.content.Context;

import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.ILazyModule;
import com.cytavel.startup.task.Task;

/** Idle-time setup of the modules (ILazyModule), once the start has settled. */
public class LazyModuleTask extends Task {
    private final Application application;

    public LazyModuleTask(Context context) {
        this.application = (Application) context.getApplicationContext();
    }

    @Override
    public void run() {
        for (ILazyModule module : HelloRouter.getServices(ILazyModule.class)) {
            try {
                module.onLazyInitialize(application, null);
            } catch (Exception e) {
                Logger.error("LazyModuleTask", module.getClass().getName(), e);
            }
        }
    }
}
