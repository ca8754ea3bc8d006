/*
 * Reports the app moving to the background or foreground as platform tracking events, with the
 * pause and resume callbacks of whatever lifecycle it observes driving the two methods.
 */
package com.cytavel.atlas.application.task.asyn

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * 应用转前后台
 */
class AppBackOrFrontTracker : LifecycleObserver {

    /**
     * 应用转后台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        val event = BasePointUbtEvent("triggerExpose_App_tobackground", "platform")
        HiUBT.getInstance().track(event)
    }

    /**
     * app转前台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        val event = BasePointUbtEvent("triggerExpose_App_toforeground", "platform")
        HiUBT.getInstance().track(event)
    }
}
