/*
 * Passes every input event to dispatch, which defers to the superclass.
 */
package com.cytavel.mvi.core

open class PageEventDispatcher<T : PageEvent> : MviDispatcher<T>() {

    protected override fun dispatch(intent: T) {
        super.dispatch(intent)
    }

    override fun input(event: T) {
        dispatch(event)
    }
}
