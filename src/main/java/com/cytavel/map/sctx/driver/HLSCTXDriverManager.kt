/*
 * Gives one process-wide entry point that forwards every driver-side call to a single
 * `HLSCTXDriverDispatcher`. `init` must run first. Until then the dispatcher is null, and every
 * call is silently dropped. The two property setters still store their value before init, but that
 * value is not forwarded to a dispatcher created later.
 */
package com.cytavel.map.sctx.driver

import android.content.Context

import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXUpdateDestEntity

object HLSCTXDriverManager {

    private var dispatcher: HLSCTXDriverDispatcher? = null

    /**
     * Synchronized so that concurrent first calls create only one dispatcher. Driver config is
     * initialised before the dispatcher is built, and later calls do nothing.
     */
    @Synchronized
    fun init(context: Context) {
        if (dispatcher == null) {
            HLSCTXConfig.initDriverConfig()
            dispatcher = HLSCTXDriverDispatcher(context)
        }
    }

    fun registerCallback(callback: HLSCTXDriverCallback) {
        dispatcher?.registerCallback(callback)
    }

    /**
     * Setting this stores the flag and switches navigation on the dispatcher to match.
     */
    var isEnabled: Boolean = false
        set(enable) {
            field = enable
            dispatcher?.setNaviEnabled(enable)
        }

    fun setOrderSyncEnabled(enable: Boolean, driverOrderId: String) {
        dispatcher?.setSyncNavigationRoute(enable, driverOrderId)
    }

    fun setPlate(plate: String) {
        dispatcher?.updateCarPlate(plate)
    }

    fun updateDestination(newDestEntity: HLSCTXUpdateDestEntity) {
        dispatcher?.updateDestination(newDestEntity)
    }

    fun removeOrder(driverOrderId: String) {
        dispatcher?.removeOrder(driverOrderId)
    }

    /**
     * Setting a business type removes the dispatcher's orders of that type. The value is passed
     * unchanged, including an empty string.
     */
    var bizType: String = ""
        set(bizType) {
            field = bizType
            dispatcher?.removeOrdersByBizType(bizType)
        }

    fun addOrders(order: List<HLSCTXDriverOrderEntity>) {
        dispatcher?.addOrders(order)
    }

    fun updatePaxOrderStatus(driverOrderId: String, paxOrderId: String, status: String) {
        dispatcher?.updatePaxOrderStatus(driverOrderId, paxOrderId, status)
    }

    fun start() {
        dispatcher?.start()
    }

    /**
     * Calls the same dispatcher `stop` as `stop()`, so pausing and stopping behave the same.
     */
    fun pause() {
        dispatcher?.stop()
    }

    fun stop() {
        dispatcher?.stop()
    }

    /** The navigation path changed to [pathId]: upload it when it is a new one. */
    fun updatePathId(pathId: Long) {
        dispatcher?.updatePathId(pathId)
    }
}
