package com.cytavel.library.lego.engine.support

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * A main-thread coroutine scope for one card or page; [destroy] cancels what it launched.
 */
class CoroutineSupport : CoroutineScope {

    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    fun destroy() {
        cancel()
    }
}
