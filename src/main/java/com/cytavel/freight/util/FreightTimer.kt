/*
 * Coroutine timer that runs block (or callback) in a loop inside coroutineScope. start replaces
 * any running job, may wait one interval first, then runs and waits repeatedly. The loop ends when
 * the resolved interval is not positive. Each wait calls resolveInterval again, so a provider can
 * change the period while the timer runs. destroy tears down the whole scope, not just the job.
 */
package com.cytavel.freight.util

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FreightTimer(
    private val interval: Long = 0,
    private val coroutineScope: CoroutineScope = CoroutineSupport(),
    private var callback: (() -> Unit)? = null
) {
    private var job: Job? = null
    private var intervalProvider: (() -> Long)? = null
    private var block: (suspend () -> Unit)? = null

    fun setIntervalProvider(block: () -> Long) {
        this.intervalProvider = block
    }

    fun setBlock(block: suspend () -> Unit) {
        this.block = block
    }

    fun setCallback(block: () -> Unit) {
        this.callback = block
    }

    /**
     * False both when no job exists and when the job has finished or been cancelled.
     */
    fun isRunning() = job?.isActive ?: false

    fun start(firstInvokeDelay: Boolean = false) {
        job?.let {
            if (it.isActive) {
                // Cancelling the old job keeps two loops from running at the same time.
                it.cancel()
            }
        }

        job = coroutineScope.launch {
            if (firstInvokeDelay) {
                val interval = resolveInterval()
                if (interval > 0) delay(interval)
            }
            do {
                // block takes priority; callback runs only when block is null, because a non-null
                // block yields Unit and skips the elvis.
                block?.invoke() ?: callback?.invoke()
                val waitTime = resolveInterval()
                // A non-positive interval makes a single run; for example, interval 0 with no
                // provider runs the action once and ends.
                if (waitTime <= 0) break
                delay(waitTime)
            } while (true)
        }
    }

    fun restart() {
        // A restart waits one interval before the first run.
        start(true)
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    fun destroy() {
        // CoroutineSupport is torn down through its own destroy; any other scope is cancelled, and
        // errors are printed.
        if (coroutineScope is CoroutineSupport) {
            coroutineScope.destroy()
        } else {
            try {
                coroutineScope.cancel()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        job = null
    }

    private fun resolveInterval(): Long {
        val intervalProvider = intervalProvider?.invoke()
        return when {
            // A provider value is used only when it is positive. If it returns 0 and interval is
            // 5000, the wait is 5000 ms.
            intervalProvider != null && intervalProvider > 0 -> intervalProvider
            else -> interval
        }
    }
}
