package com.cytavel.hitchplatform.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * A main-thread timer for hitch pages.
 *
 * - `HitchTimer(interval, onFinish, dismissTimeOut)` counts down once: after interval ms,
 *   onFinish and then dismissTimeOut run.
 * - `HitchTimer(scope, interval, times, skipWhen) { tick }` ticks every interval ms in the
 *   scope, times times (-1: until cancelled); a tick is skipped while skipWhen answers true.
 *
 * start() (re)starts it, cancel() stops it.
 */
class HitchTimer private constructor(
    private val scope: CoroutineScope?,
    private val interval: Long,
    private val times: Int,
    private val skipWhen: (() -> Boolean)?,
    private val onTick: (() -> Unit)?,
    private val onFinish: (() -> Unit)?,
    private val dismissTimeOut: (() -> Unit)?
) {

    @JvmOverloads
    constructor(
        interval: Long = DEFAULT_INTERVAL,
        onFinish: (() -> Unit)? = null,
        dismissTimeOut: (() -> Unit)? = null
    ) : this(null, interval, 1, null, null, onFinish, dismissTimeOut)

    constructor(
        scope: CoroutineScope,
        interval: Int,
        times: Int,
        skipWhen: () -> Boolean,
        onTick: () -> Unit
    ) : this(scope, interval.toLong(), times, skipWhen, onTick, null, null)

    private var job: Job? = null
    private var ownScope: CoroutineScope? = null

    val isRunning: Boolean
        get() = job?.isActive == true

    fun start() {
        cancel()
        val runScope = scope ?: MainScope().also { ownScope = it }
        job = runScope.launch {
            var count = 0
            while (isActive && (times < 0 || count < times)) {
                delay(interval)
                count++
                if (skipWhen?.invoke() != true) {
                    onTick?.invoke()
                }
            }
            if (isActive) {
                onFinish?.invoke()
                dismissTimeOut?.invoke()
            }
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
        ownScope = null
    }

    companion object {
        const val DEFAULT_INTERVAL = 1000L
    }
}
