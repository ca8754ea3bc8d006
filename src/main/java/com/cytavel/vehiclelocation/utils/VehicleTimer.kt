package com.cytavel.vehiclelocation.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 定时器：[start] 后每隔一个间隔执行一次（间隔每次从 [setIntervalProvider] 读取，单位毫秒），
 * 再次 [start] 会重新开始计时
 */
class VehicleTimer(private val scope: CoroutineScope = VehicleCoroutineSupport()) {

    private var job: Job? = null
    private var intervalProvider: (() -> Long)? = null
    private var onTick: (() -> Unit)? = null
    private var onSuspendTick: (suspend () -> Unit)? = null

    fun setIntervalProvider(provider: () -> Long) {
        intervalProvider = provider
    }

    fun setOnTick(tick: () -> Unit) {
        onTick = tick
    }

    fun setOnSuspendTick(tick: suspend () -> Unit) {
        onSuspendTick = tick
    }

    fun start() {
        job?.cancel()
        job = scope.launch {
            while (isActive) {
                delay(intervalProvider?.invoke() ?: 1000L)
                onTick?.invoke()
                onSuspendTick?.invoke()
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    fun isRunning(): Boolean = job?.isActive == true
}
