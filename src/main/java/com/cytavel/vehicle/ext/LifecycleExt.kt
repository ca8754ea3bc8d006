package com.cytavel.vehicle.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Work to run at the events of a lifecycle; each piece runs every time its event comes, until the owner is destroyed. */
class LifecycleOperation internal constructor(private val lifecycle: Lifecycle) {

    fun onCreate(block: () -> Unit) = on(Lifecycle.Event.ON_CREATE, block)

    fun onStart(block: () -> Unit) = on(Lifecycle.Event.ON_START, block)

    fun onResume(block: () -> Unit) = on(Lifecycle.Event.ON_RESUME, block)

    fun onPause(block: () -> Unit) = on(Lifecycle.Event.ON_PAUSE, block)

    fun onStop(block: () -> Unit) = on(Lifecycle.Event.ON_STOP, block)

    fun onDestroy(block: () -> Unit) = on(Lifecycle.Event.ON_DESTROY, block)

    private fun on(event: Lifecycle.Event, block: () -> Unit) {
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, e: Lifecycle.Event) {
                if (e == event) block()
                if (e == Lifecycle.Event.ON_DESTROY) source.lifecycle.removeObserver(this)
            }
        })
    }
}

/** Sets the work this owner does at its lifecycle's events. */
fun LifecycleOwner.lifecycleOperation(block: LifecycleOperation.() -> Unit) {
    LifecycleOperation(lifecycle).block()
}

/** Runs [block] when this owner is created (at once if it is already). */
fun LifecycleOwner.onCreate(block: () -> Unit) {
    LifecycleOperation(lifecycle).onCreate(block)
}
