/*
 * Supplies a main-dispatcher coroutine scope backed by a SupervisorJob, so a failing child leaves
 * its siblings running; cancel ends the whole scope, while cancelJob cancels only the children.
 */
package com.cytavel.map.collection

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

class HLCoroutineSupport(parent: Job? = null): CoroutineScope {

    private val job = SupervisorJob(parent)

    fun cancel() = job.cancel()

    fun cancelJob() = job.cancelChildren()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

}
