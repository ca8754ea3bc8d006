package com.cytavel.publicbundle.observer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cytavel.publicbundle.observer.model.AppState;

/**
 * Activity callbacks that keep AppState's top activity up to date.
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppState.getInstance().setTopActivity(activity.getClass().getName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity.getClass().getName().equals(AppState.getInstance().getTopActivity()) && activity.isFinishing()) {
            AppState.getInstance().setTopActivity(null);
        }
    }
}
