package com.cytavel.bundlelibrary.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

/**
 * A coroutine scope on the main thread for a page, presenter or view: jobs launched in it run
 * until [cancelJobs] (the scope stays usable) or [destroy] (the scope ends until [resume]). One
 * failing job does not cancel the others.
 */
open class CoroutineSupport : CoroutineScope {

    private var job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main.immediate

    /** Cancels the running jobs; later launches still run. */
    fun cancelJobs() {
        job.cancelChildren()
    }

    /** Cancels every job and ends the scope. */
    fun destroy() {
        job.cancel()
    }

    /** Makes an ended scope usable again: later launches run. */
    fun resume() {
        if (!job.isActive) job = SupervisorJob()
    }

    fun isActive(): Boolean = job.isActive
}
