/*
 * The module's entry point registers a navigator and an empty action list under this module's ID.
 * When the startup configuration carries an "envTag" string, it passes that value to the
 * TravelComponent singleton to set up its environment. The navigator's start overloads all lead to
 * one empty method, and its remote request returns false, so it performs no navigation.
 */
package com.cytavel.travel;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cytavel.routerprotocol.ModuleAdapter;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;
import com.cytavel.travel.environment.TravelComponent;

import java.util.ArrayList;

public class TravelModule extends ModuleAdapter {

    /**
     * The navigator and the action list are both registered under this key.
     */
    private static final String ID = "com.cytavel.travel." + "TravelModule";

    @Override
    public void initialize(Application context, Bundle configuration) {
        registerNavigator(ID, new EmptyNavigator());
        registerActions(ID, new ArrayList<>());
        // A null configuration, or one without envTag, skips environment setup.
        if (null != configuration) {
            if (configuration.containsKey("envTag")) {
                String envTag = configuration.getString("envTag");
                TravelComponent.getInstance().initEnvironment(envTag);
            }
        }
    }

    private static class EmptyNavigator implements Navigator {


        @Override
        public void start(Context from, String path) {
            // Each shorter overload fills in a null bundle or request code -1 and ends in the
            // empty four-argument start.
            start(from, path, null);
        }

        @Override
        public void start(Context from, String path, Bundle configuration) {
            start(from, path, configuration, -1);
        }

        @Override
        public void start(Context from, String path, Bundle configuration, int requestCode) {

        }

        @Override
        public boolean requestRemote(Context from, String path, Bundle configuration, IRespones listener) {
            // Every request returns false, and the listener is never called.
            return false;
        }

    }
}
