package com.cytavel.bundlelibrary.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

/**
 * A coroutine scope on the main thread for a page, presenter or view: jobs launched in it run
 * until [cancelJobs] (the scope stays usable) or [destroy] (the scope ends). One failing job does
 * not cancel the others.
 */
open class CoroutineSupport : CoroutineScope {

    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext = job + Dispatchers.Main.immediate

    /** Cancels the running jobs; later launches still run. */
    fun cancelJobs() {
        job.cancelChildren()
    }

    /** Cancels every job and ends the scope. */
    fun destroy() {
        cancel()
    }

    fun isActive(): Boolean = job.isActive
}
