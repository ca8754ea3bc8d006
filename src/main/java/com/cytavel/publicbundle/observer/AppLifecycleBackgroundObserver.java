package com.cytavel.publicbundle.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cytavel.publicbundle.observer.model.AppState;

/**
 * Process lifecycle observer: marks the app as in the background when its last activity stops
 * and as in the foreground when one starts.
 */
public class AppLifecycleBackgroundObserver implements LifecycleEventObserver {

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            AppState.getInstance().setBackGround(false);
        } else if (event == Lifecycle.Event.ON_STOP) {
            AppState.getInstance().setBackGround(true);
        }
    }
}
