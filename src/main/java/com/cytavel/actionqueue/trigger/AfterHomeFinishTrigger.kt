package com.cytavel.actionqueue.trigger

import com.blankj.utilcode.util.Utils
import com.cytavel.actionqueue.IActionPriority
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 首页加载完成的触发器：首次触发时按优先级（数值大者先）执行所有注册的延后配置动作，
 * 之后的触发不再重复执行。须在主线程调用。
 */
class AfterHomeFinishTrigger {

    fun trigger() {
        if (!triggered.compareAndSet(false, true)) {
            return
        }
        val app = Utils.getApp()
        HelloRouter.getServices(IActionUpdateConfiguration::class.java)
            .sortedByDescending { (it as? IActionPriority)?.priority() ?: 0 }
            .forEach {
                // 单个动作失败不影响其余动作
                try {
                    it.asyncUpdateConfiguration(app)
                } catch (e: Exception) {
                    Logger.error(TAG, "action ${it.javaClass.simpleName} failed: ${e.message}")
                }
            }
    }

    companion object {
        private const val TAG = "AfterHomeFinishTrigger"
        private val triggered = AtomicBoolean(false)
    }
}
