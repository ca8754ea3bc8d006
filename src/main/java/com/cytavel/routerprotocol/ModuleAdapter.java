package com.cytavel.routerprotocol;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;

import java.util.List;

/**
 * Base of the business modules: keeps the application they were set up with and registers their
 * navigator and actions with the module bridge.
 */
public abstract class ModuleAdapter implements IModule, ILazyModule {

    private Context context; // private: a module's own "context" (a companion's, as in HitchHomeModule) stays the one its code sets

    @Override
    public void initialize(Application application, Bundle initConfig) {
        context = application;
    }

    @Override
    public void onLazyInitialize(Application application, Bundle initConfig) {
        if (context == null) {
            context = application;
        }
    }

    /** The home page that hosts the modules is going away. */
    public void onActivityFinish() {
    }

    protected void registerNavigator(String moduleName, Navigator navigator) {
        ModuleManager.registerNavigator(moduleName, navigator);
    }

    protected void registerActions(String moduleName, List<String> actions) {
        ModuleManager.registerActions(moduleName, actions);
    }
}
