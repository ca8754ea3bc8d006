package com.cytavel.vehiclelocation.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

/** 位置服务的协程作用域（主线程，一个任务失败不影响其它任务） */
class VehicleCoroutineSupport : CoroutineScope {
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    /** 取消正在执行的任务，作用域仍可用 */
    fun release() {
        job.cancelChildren()
    }
}
