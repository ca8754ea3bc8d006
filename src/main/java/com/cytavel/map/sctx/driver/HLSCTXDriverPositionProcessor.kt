package com.cytavel.map.sctx.driver

import android.content.Context
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXUpdateDestEntity
import com.cytavel.map.sctx.model.net.api.HLDriverUploadPositionRequest
import com.cytavel.map.sctx.model.net.repo.HLSCTXRepo
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.utils.HLSCTXUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Sends the driver's position for the current orders, at most once an upload interval
 * ([HLSCTXConfig.uploadLocationInterval]), so the passengers' maps can show the car.
 */
class HLSCTXDriverPositionProcessor(private val context: Context) {
    private val orders = HLSCTXDriverOrderProcessor()
    private val callbacks = mutableListOf<HLSCTXDriverCallback>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var lastUploadAt = 0L

    fun registerCallback(callback: HLSCTXDriverCallback) {
        if (callback !in callbacks) callbacks.add(callback)
    }

    fun addOrders(list: List<HLSCTXDriverOrderEntity>) = orders.addOrders(list)

    fun removeOrder(driverOrderId: String) = orders.removeOrder(driverOrderId)

    fun updatePaxOrderStatus(driverOrderId: String, paxOrderId: String, status: String) =
        orders.updatePaxOrderStatus(driverOrderId, paxOrderId, status)

    fun updateDestination(entity: HLSCTXUpdateDestEntity) = orders.updateDestination(entity)

    fun updateLocation(location: AMapLocation) {
        val ids = orders.getDriverOrder().keys.toList()
        val now = System.currentTimeMillis()
        if (ids.isEmpty() || now - lastUploadAt < HLSCTXConfig.uploadLocationInterval) return
        lastUploadAt = now
        val arg0 = GsonUtils.toJson(DriverOrderPositions(ids, listOf(HLBasePosition().apply {
            lat = location.latitude
            lng = location.longitude
            timestamp = now
            locTimestamp = location.time
        })))
        val request = HLDriverUploadPositionRequest().apply {
            this.arg0 = arg0
            this.arg1 = HLSCTXUtils.sign(arg0)
        }
        scope.launch {
            val success = HLSCTXRepo.uploadDriverPosition(request).isSuccess
            callbacks.forEach { it.onPositionUploaded(success) }
        }
    }

    fun clear() {
        orders.clear()
        scope.coroutineContext.cancelChildren()
        lastUploadAt = 0L
    }

    private class DriverOrderPositions(val driverOrderIds: List<String>, val positions: List<HLBasePosition>)
}
