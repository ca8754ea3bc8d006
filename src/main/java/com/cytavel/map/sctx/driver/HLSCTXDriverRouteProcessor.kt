package com.cytavel.map.sctx.driver

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXUpdateDestEntity
import com.cytavel.map.sctx.model.net.api.HLDriverUpdateRouteRequest
import com.cytavel.map.sctx.model.net.repo.HLSCTXRepo
import com.cytavel.map.sctx.model.route.HLDriveRoutePath
import com.cytavel.map.sctx.model.route.HLDriverOrderRoute
import com.cytavel.map.sctx.model.route.HLRouteStep
import com.cytavel.map.sctx.utils.HLSCTXAlgorithm
import com.cytavel.map.sctx.utils.HLSCTXUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * For the orders whose route does not come from the navigation engine: works out the leg from
 * the driver to the order's next point and sends it when the point changes or the driver leaves
 * the last sent leg by more than [HLSCTXConfig.deviationDistance] meters. Without road data the
 * leg is the straight line, timed at the navigation engine's speed.
 */
class HLSCTXDriverRouteProcessor(private val context: Context) {
    private val orders = HLSCTXDriverOrderProcessor()
    private val callbacks = mutableListOf<HLSCTXDriverCallback>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val sentLegs = mutableMapOf<String, Pair<LatLng, LatLng>>()
    private var plate = ""

    fun registerCallback(callback: HLSCTXDriverCallback) {
        if (callback !in callbacks) callbacks.add(callback)
    }

    fun addOrders(list: List<HLSCTXDriverOrderEntity>) = orders.addOrders(list)

    fun removeOrder(driverOrderId: String) {
        orders.removeOrder(driverOrderId)
        sentLegs.remove(driverOrderId)
    }

    fun updatePaxOrderStatus(driverOrderId: String, paxOrderId: String, status: String) =
        orders.updatePaxOrderStatus(driverOrderId, paxOrderId, status)

    fun updateDestination(entity: HLSCTXUpdateDestEntity) = orders.updateDestination(entity)

    fun updateCarPlate(plate: String) {
        this.plate = plate
    }

    fun updateLocation(location: AMapLocation) {
        val driver = LatLng(location.latitude, location.longitude)
        orders.getDriverOrder().values.filter { !it.syncGDNavigationRoute }.forEach { order ->
            val target = order.nextTarget()?.let { LatLng(it.lat, it.lng) } ?: return@forEach
            val sent = sentLegs[order.driverOrderId]
            val deviated = sent == null || sent.second != target ||
                HLSCTXAlgorithm.distanceToSegment(driver, sent.first, sent.second) > HLSCTXConfig.deviationDistance
            if (deviated) {
                sentLegs[order.driverOrderId] = Pair(driver, target)
                upload(order.driverOrderId, driver, target)
            }
        }
    }

    private fun upload(driverOrderId: String, from: LatLng, to: LatLng) {
        val distance = HLSCTXUtils.calculateDistance(from, to)
        val duration = (distance / AMapNavi.SPEED_MPS).toLong()
        val path = HLDriveRoutePath(distance, duration, "", arrayListOf(
            HLRouteStep(distance, duration.toFloat(), "", 0, "${from.longitude},${from.latitude};${to.longitude},${to.latitude}")
        ))
        val arg0 = GsonUtils.toJson(HLDriverOrderRoute(driverOrderId, path))
        val request = HLDriverUpdateRouteRequest().apply {
            this.arg0 = arg0
            this.arg1 = HLSCTXUtils.sign(arg0)
        }
        scope.launch {
            val success = HLSCTXRepo.updateRoute(request).isSuccess
            if (!success && sentLegs[driverOrderId] == Pair(from, to)) sentLegs.remove(driverOrderId)
            callbacks.forEach { it.onRouteUploaded(driverOrderId, success) }
        }
    }

    fun clear() {
        orders.clear()
        sentLegs.clear()
        scope.coroutineContext.cancelChildren()
    }
}
