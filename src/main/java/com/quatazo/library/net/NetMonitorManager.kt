/*
 * Holds process-wide monitoring state shared by every interceptor. monitor pings each configured
 * target on a background coroutine and replaces results with the new entries. It sets
 * mIsWeakNetwork from the first target. At most one run is active, and a new one starts only after
 * checkMonitorTime has passed since the previous run ended.
 */
package com.quatazo.library.net

import com.quatazo.library.net.model.entity.NetMonitorConfigEntity
import com.quatazo.library.net.model.entity.PingNetEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 网络监控管理类
 */
object NetMonitorManager {

    /**
     * 最近一次 ping 的结果
     */
    val results = ArrayList<PingNetEntity>()

    /**
     * 是否弱网，由第一个 ping 结果决定
     */
    var mIsWeakNetwork = false

    /**
     * 监控是否在进行中
     */
    @Volatile
    private var isRunning = false

    /**
     * 上次监控的时间点
     */
    private var lastMonitorTimeMills = 0L

    /**
     * 监控，会在协程中
     */
    fun monitor(configEntity: NetMonitorConfigEntity) {
        if (isRunning) {
            return
        }
        // With checkMonitorTime 60000 and the last run ending at T, a call at T+30000 is skipped.
        // Because the initial timestamp is 0, the first call passes.
        if (System.currentTimeMillis() - lastMonitorTimeMills < configEntity.checkMonitorTime) {
            return
        }
        isRunning = true
        GlobalScope.launch(Dispatchers.Default) {
            try {
                val list = ArrayList<PingNetEntity>()
                configEntity.pingNetEntities.forEachIndexed { index, pingNetEntity ->
                    val nowEntity = PingNetEntity.ping(pingNetEntity)
                    // A target counts as weak when packet loss exceeds pingPackLossQuota.
                    // Otherwise it is weak when ping time exceeds pingSpendTimeQuota. Otherwise it
                    // is weak only if the ping failed. Null loss or time counts as 0, and null
                    // success counts as a failure.
                    val isWeak = if ((nowEntity.pingPacketLossRate
                            ?: 0.0f) > configEntity.pingPackLossQuota
                    ) {
                        //丢包
                        true
                    } else {
                        if ((nowEntity.pingTime ?: 0) <= configEntity.pingSpendTimeQuota) {
                            //耗时不长，再看 ping 是否成功
                            !(nowEntity.pingSuccess ?: false)
                        } else {
                            true
                        }
                    }
                    nowEntity.pingIsWeakNetwork = isWeak
                    if (index == 0) {
                        //用第一个作为代表
                        mIsWeakNetwork = isWeak
                    }
                    list.add(nowEntity)
                }
                // The lock is shared with the interceptor, which copies the list under it.
                synchronized(results) {
                    results.clear()
                    results.addAll(list)
                }
            } catch (e: Exception) {
                //监控出错不能影响正常流程
                e.printStackTrace()
            }
            // Reached after both normal completion and caught errors. Because the time is stamped
            // at the end, the throttle counts from when a run finishes.
            isRunning = false
            lastMonitorTimeMills = System.currentTimeMillis()
        }
    }

}
