package com.cytavel.platform.service.mainpage;

import androidx.lifecycle.LifecycleObserver;

/** A module that follows the home page's life cycle (registered as a service; the home page adds it). */
public interface MainPageLifeCycleObserver extends LifecycleObserver {
}
