/*
 * Process-wide singleton that sends each passenger-side call to two map back ends, a dispatcher
 * and a processor, both built in init. Map, callback, option, order, position, visibility and
 * padding calls go to both of them. start then picks one by HLSCTXConfig.sctxType and records the
 * choice in useDispatcher, which resumeTracking reads later. Every forward is a null-safe call, so
 * before init or after release each call does nothing.
 */
package com.cytavel.map.sctx.passenger

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity

/**
 * 乘客端管理器
 */
object HLSCTXPassengerManager {

    /**
     * 上次地图数据更新时间
     */
    var lastUpdateTime: Long = 0

    /**
     * 最新的业务类型
     */
    var businessType = ""

    /**
     * 最新的业务子类型
     */
    var subBusiness = ""

    private var dispatcher: HLSCTXPaxDispatcher? = null

    /**
     * sctxType 为 false 时使用
     */
    private var processor: AMapSCTXProcessor? = null

    /**
     * true: 使用 dispatcher
     */
    private var useDispatcher = false

    private var observer: HLSCTXPaxObserver? = null

    /**
     * 初始化
     * 1 初始化系统
     * 2 初始化业务
     */
    fun init(context: Context) {
        // Turns logging on and loads the passenger config before the back ends are built.
        HiLogger.setEnabled(true)
        HLSCTXConfig.initPaxConfig()
        dispatcher = HLSCTXPaxDispatcher(context)
        processor = AMapSCTXProcessor(context)
        // The observer is registered before it is stored, and release unregisters it again.
        val observer = HLSCTXPaxObserver()
        observer.register()
        this.observer = observer
    }

    /**
     * 地图操作：
     * 设置地图
     */
    fun setMap(aMap: AMap) {
        dispatcher?.setMap(aMap)
        processor?.setMap(aMap)
    }

    /**
     * 1 设置callback
     */
    fun setCallback(callback: HLSCTXPaxCallback) {
        dispatcher?.setCallback(callback)
        processor?.setCallback(callback)
    }

    /**
     * 1 设置option
     */
    fun setOption(option: HLSCTXPaxOption) {
        dispatcher?.setOption(option)
        processor?.setOption(option)
    }

    /**
     * SCTX 业务数据
     */
    fun updateOrder(order: HLSCTXPaxOrderEntity) {
        businessType = order.businessType
        subBusiness = order.subBusiness

        // 复制一份
        val heavyCopy = HLSCTXPaxOrderEntity.copy(order)
        dispatcher?.updateOrder(heavyCopy)
        processor?.also {
            it.setOrder(heavyCopy)
        }
        observer?.updateOrder(heavyCopy)
    }

    /**
     * 地图操作：
     * 实时更新乘客的位置
     */
    fun updatePosition(position: HLSCTXPosition) {
        dispatcher?.updatePosition(position)
        processor?.updatePosition(position)
    }


    /**
     * 地图操作：
     * 1 轨迹可见性
     */
    fun setTrackingEnabled(visible: Boolean) {
        dispatcher?.setTrackingEnabled(visible)
        // The processor has no tracking switch, so the visibility flag goes to its icons instead.
        processor?.setIconsEnabled(visible)
    }

    /**
     * 地图操作
     * 更新地图边距
     */
    fun updateProgress(left: Int, top: Int, right: Int, bottom: Int) {
        dispatcher?.updateProgress(left, top, right, bottom)
        // The four values are map padding: the dispatcher gets them as padding and the processor
        // as route padding.
        processor?.setRoutePadding(left, top, right, bottom)
    }


    /**
     * 暂停
     * 1 停止 dispatcher 计时
     */
    fun pause() {
        // Only the dispatcher's timer is stopped; its started flag stays true, so a later start
        // just restarts that timer.
        dispatcher?.also {
            it.stopTimer()
        }
        processor?.also {
            it.stop()
        }
    }

    /**
     * 结束
     * 1 dispatcher destroy
     */
    fun release() {
        // Stops and drops all three objects; after this every call is a no-op until init runs
        // again.
        dispatcher?.stop()
        processor?.also {
            it.release()
        }
        observer?.unregister()
        dispatcher = null
        processor = null
        observer = null
    }

    /**
     * 释放processor
     */
    fun releaseProcessor() {
        processor?.also {
            it.release()
        }
        // The dispatcher is kept, so getCurrentLatLng then falls back to the dispatcher's
        // position.
        processor = null
    }

    /**
     * 按当前使用的方案刷新
     */
    fun resumeTracking() {
        // Called from the dispatcher's timer task. In dispatcher mode, the dispatcher's
        // releaseProcessor fits the camera to the route; otherwise the processor refreshes its
        // route.
        if (useDispatcher) {
            dispatcher?.releaseProcessor()
        } else {
            processor?.refreshRoute()
        }
    }

    fun getCurrentLatLng(): LatLng {
        // The processor is asked first, even in dispatcher mode, unless releaseProcessor has
        // nulled it. If both back ends are null, the result is LatLng(0.0, 0.0).
        processor?.let { return it.getDriverPosition() }
        dispatcher?.let { return it.getCurrentLatLng() }
        return LatLng(0.0, 0.0)
    }

    /**
     * 开始调度
     * 1 dispatcher init
     */
    fun start() {
        // 刷新数据时间
        lastUpdateTime = System.currentTimeMillis()
        // The flag is set before starting, so that resumeTracking uses the same back end that
        // start chose.
        if (HLSCTXConfig.sctxType) {
            useDispatcher = true
            dispatcher?.start()
        } else {
            useDispatcher = false
            processor?.also {
                it.start()
            }
        }
    }

    /**
     * 开始调度
     * 1 dispatcher init
     */
    fun startDispatcher() {
        // 刷新数据时间
        lastUpdateTime = System.currentTimeMillis()
        // Always picks the dispatcher, whatever HLSCTXConfig.sctxType says.
        useDispatcher = true
        dispatcher?.start()
    }

    fun isDispatching() = useDispatcher
}
