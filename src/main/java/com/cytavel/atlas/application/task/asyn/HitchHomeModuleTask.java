package com.cytavel.atlas.application.task.asyn;

import android.os.Bundle;

import com.cytavel.module.ConstrictModule;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.startup.task.Task;

/**
 * Sets the hitch home module up ahead of the other modules (it keeps the IM connection and the
 * driver state that the home page shows first); ConstrictModuleTask then skips it.
 */
public class HitchHomeModuleTask extends Task {
    public static final String HITCH_HOME_MODULE = "com.cytavel.hitch.HitchHomeModule";

    private final String envTag;

    public HitchHomeModuleTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        IModule module = HelloRouter.getService(IModule.class, HITCH_HOME_MODULE);
        if (module != null) {
            Bundle bundle = new Bundle();
            bundle.putString("envTag", envTag);
            ConstrictModule.initializeModule(mContext, module, bundle);
        }
    }
}
