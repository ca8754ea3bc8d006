package com.cytavel.map.sctx.utils

import com.cytavel.map.sctx.HLSCTXConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs its tasks on the main thread, all of them once an interval ([HLSCTXConfig.timeInterval]
 * as it is at each tick), from [start] until [stop].
 */
class HLSCTXTimer {
    private val tasks = mutableListOf<() -> Unit>()
    private val suspendTasks = mutableListOf<suspend () -> Unit>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var job: Job? = null

    fun addTask(task: () -> Unit) {
        tasks.add(task)
    }

    fun addSuspendTask(task: suspend () -> Unit) {
        suspendTasks.add(task)
    }

    fun start() {
        if (job?.isActive == true) return
        job = scope.launch {
            while (isActive) {
                tasks.toList().forEach { it() }
                suspendTasks.toList().forEach {
                    try {
                        it()
                    } catch (e: Exception) {
                        if (e is kotlinx.coroutines.CancellationException) throw e
                        e.printStackTrace()
                    }
                }
                delay(HLSCTXConfig.timeInterval)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
