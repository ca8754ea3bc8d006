package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.cytavel.atlas.environment.AppNewComponent;
import com.cytavel.hotfix.core.HelloApplicationLike;

/**
 * The app's application logic, run by the Tinker shell Application (which creates it with Tinker's
 * six constructor arguments and forwards its life cycle). Gives the app's code the Application and
 * the app component.
 */
public abstract class App extends HelloApplicationLike {

    private static App instance;

    public App(Application delegate, int entranceTag, boolean isReleased, long launchStartMills, long launchEndMills, Intent launchIntent) {
        super(delegate, entranceTag, isReleased, launchStartMills, launchEndMills, launchIntent);
        instance = this;
    }

    /** The utility library (Utils.getApp() and the helpers that use it) is given the Application first. */
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(getApplication());
    }

    public static App getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return getApplication().getApplicationContext();
    }

    /** The app component: the chosen environment and the signed-in account. */
    public static AppNewComponent component() {
        return AppNewComponent.getInstance();
    }
}
