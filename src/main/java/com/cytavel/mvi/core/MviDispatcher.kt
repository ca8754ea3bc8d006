package com.cytavel.mvi.core

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

/**
 * Hands events to observers bound to a page's lifecycle. A sticky observer also receives the last
 * event sent before it started observing; a plain one only later events.
 */
open class MviDispatcher<T> : ViewModel() {

    private val events = UnPeekLiveData<T>()

    /** Sends the event to the observers (on the main thread). */
    protected open fun dispatch(intent: T) {
        events.setValue(intent)
    }

    /** Entry of the events; dispatches them unchanged unless a subclass decides otherwise. */
    open fun input(event: T) {
        dispatch(event)
    }

    fun observeInFragment(fragment: Fragment, sticky: Boolean, observer: Observer<T>) {
        if (sticky) {
            events.observeWithoutPeek(fragment.viewLifecycleOwner, observer)
        } else {
            events.observe(fragment.viewLifecycleOwner, observer)
        }
    }

    fun observeInActivity(activity: AppCompatActivity, sticky: Boolean, observer: Observer<T>) {
        if (sticky) {
            events.observeWithoutPeek(activity, observer)
        } else {
            events.observe(activity, observer)
        }
    }
}
