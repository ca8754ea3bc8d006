/*
 * Runs a block repeatedly in a coroutine on the given scope. Each round calls the suspend block if
 * one is set and otherwise the plain action, then waits for the next interval; a non-positive
 * interval ends the loop after that run. Calling start again cancels an active job first. stop
 * cancels only the job, while release also cancels the scope when the scope is a CoroutineSupport.
 */
package com.cytavel.map.collection

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HLCollectionTimer(
    private val interval: Long = 0L, //为0ms则不循环
    private val coroutineScope: CoroutineScope = HLCoroutineSupport(),
    private var action: (() -> Unit)? = null //协程体
) {

    private var job: Job? = null

    private var intervalProvider: (() -> Long)? = null

    private var suspendBlock: (suspend () -> Unit)?=null

    fun start() {
        if (job?.isActive == true) {
            job?.cancel()
        }
        job = coroutineScope.launch {
            do {
                if(suspendBlock!=null){
                    suspendBlock?.invoke()
                }else{
                    action?.invoke()
                }
                // A positive provider value wins over the constructor value. Example: if the
                // provider returns 0 and the interval is 5000, the loop waits 5000 ms; if both are
                // 0, the loop stops.
                val next = resolveInterval()
                if (next <= 0) {
                    break
                }
                delay(next)
            } while (true)
        }
    }

    fun setIntervalProvider(block: () -> Long) {
        intervalProvider = block
    }

    fun setSuspendBlock(block: suspend () -> Unit) {
        suspendBlock = block
    }

    fun setAction(block: () -> Unit) {
        action = block
    }

    fun isRunning(): Boolean = job?.isActive == true

    fun stop() {
        job?.cancel()
        job = null
    }

    fun release() {
        if (coroutineScope is CoroutineSupport) {
            coroutineScope.cancel()
        }
        job?.cancel()
        job = null
    }

    private fun resolveInterval(): Long {
        val resolved = intervalProvider?.invoke()
        if (resolved != null && resolved > 0) {
            return resolved
        }
        return interval
    }

}
