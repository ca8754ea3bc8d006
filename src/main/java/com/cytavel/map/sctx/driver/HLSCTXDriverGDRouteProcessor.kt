/*
 * Turns an AMap navigation path into this module's route model and uploads it once for each held
 * driver order that has route sync switched on, then reports timing and result to HiUBT. Orders
 * live in `orderMap`, keyed by driver order id. `addOrders`, `updateDestination`, `removeOrder`
 * and `updatePaxOrderStatus` change that map. `uploadRoutes` reads it and launches one coroutine
 * per syncing order, and each coroutine runs `buildRoutePath`, signs the request, calls
 * `HLSCTXRepo.updateRoute` and then `reportRouteUbt`. The map is a plain `HashMap` with no
 * locking, and the launched coroutines read it as well.
 */
package com.cytavel.map.sctx.driver

import android.content.Context

import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviLatLng
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXUpdateDestEntity
import com.cytavel.map.sctx.model.net.api.HLDriverUpdateRouteRequest
import com.cytavel.map.sctx.model.net.repo.HLSCTXRepo
import com.cytavel.map.sctx.model.route.HLDriveRoutePath
import com.cytavel.map.sctx.model.route.HLDriverOrderRoute
import com.cytavel.map.sctx.model.route.HLRouteStep
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import kotlinx.coroutines.launch

class HLSCTXDriverGDRouteProcessor constructor(var context: Context) {

    /**
     * Holds each driver order by its `driverOrderId`, so adding an order with an id already
     * present replaces the earlier entity.
     */
    private val orderMap: HashMap<String, HLSCTXDriverOrderEntity> = HashMap()

    /**
     * Passes the traffic codes 1 to 4 through unchanged and maps every other value to 0, so a
     * status of 5 or -1 becomes 0.
     */
    private fun convertTrafficStatus(status: Int): Int {
        var result = 0
        when(status) {
            1 -> {
                result = 1
            } 2 -> {
                result = 2
            } 3 -> {
                result = 3
            } 4 -> {
                result = 4
            }
        }
        return result
    }

    /**
     * Builds one `HLRouteStep` per link of each step, and every link of a step repeats that whole
     * step's length and time. A step with two links gives two entries, each with the step's full
     * length. A step with no links gives one entry with an empty road name, traffic 0 and the
     * step's own coordinates. Total distance and duration come from the whole path.
     */
    private fun buildRoutePath(path: AMapNaviPath): HLDriveRoutePath {
        val r = HLDriveRoutePath()
        r.distance = path.allLength.toFloat()
        r.duration = path.allTime.toLong()
        path.steps?.let {
            for (step in it) {
                val links = step.links
                if (!links.isNullOrEmpty()) {
                    for (link in step.links) {
                        r.steps.add(
                            HLRouteStep(
                                step.length.toFloat(),
                                step.time.toFloat(),
                                link.roadName,
                                convertTrafficStatus(link.trafficStatus),
                                formatCoords(link.coords)
                            )
                        )
                    }
                } else {
                    r.steps.add(
                        HLRouteStep(
                            step.length.toFloat(),
                            step.time.toFloat(),
                            "",
                            0,
                            formatCoords(step.coords)
                        )
                    )
                }
            }
        }

        return r
    }

    /**
     * Writes each point as "longitude,latitude" and joins the points with ";", without a trailing
     * separator. A point at longitude 116.3 and latitude 39.9 followed by one at 116.4, 40.0 gives
     * "116.3,39.9;116.4,40.0". An empty list gives "".
     */
    private fun formatCoords(list: List<NaviLatLng>): String {
        if (list.isEmpty()) {
            return ""
        }
        val sb = StringBuilder()
        for(i in list.indices) {
            sb.append("${list[i].longitude},${list[i].latitude}")
            if (i != list.size - 1) {
                sb.append(";")
            }
        }
        return sb.toString()
    }

    /**
     * Any exception while building or sending the event is printed and swallowed, so a failed
     * report never reaches the upload coroutine.
     */
    private fun reportRouteUbt(time: Long, errorCode: Int, entity: HLSCTXDriverOrderEntity, path: HLDriveRoutePath?) {
        try {
            val coords = ArrayList<String?>()
            path?.steps?.let {
                for (step in it) {
                    coords.add(step.polyline)
                }
            }
            val uploadRouteEvent = HLSCTXCustomEventValues.HL_SCTX_DRIVER_UPLOAD_ROUTE
            val map = HLSCTXUtils.toMap(entity)
            // The extra keys are added after the entity's own fields, so they overwrite any field
            // with the same name. A null path leaves "etaTime" and "etaDistance" empty.
            uploadRouteEvent.businessInfo = (map + mapOf(
                "orderNum" to orderMap.size.toString(),
                "source" to "1",
                "order" to GsonUtils.toJson(entity),
                "rt" to time.toString(),
                "errorCode" to errorCode.toString(),
                "etaTime" to (path?.duration?.toString() ?: ""),
                "etaDistance" to (path?.distance?.toString() ?: "")
            )) as HashMap<String, String>
            val event: HLMapEvent? = uploadRouteEvent
            event?.let {
                val businessInfo = it.businessInfo
                // only custom events carry a point id and category id to report
                val ubtEvent: BasePointUbtEvent? = if (it.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                    val customEvent = it as HLMapCustomEvent
                    BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                        putAllBusinessInfo(businessInfo)
                    }
                } else {
                    null
                }
                ubtEvent?.let { e -> HiUBT.getInstance().track(e) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun uploadRouteForOrder(path: AMapNaviPath, entity: HLSCTXDriverOrderEntity) {
        CoroutineSupport().launch {
            // The map is checked when the coroutine runs, not when it was launched, so an upload
            // is dropped if every order was removed in between.
            if (orderMap.isEmpty()) {
                return@launch
            }
            // `rt` is the wall-clock time from just before the path is converted until the
            // response returns, so it includes the signing and the network call.
            val startTime = System.currentTimeMillis()
            val routeArg = HLDriverOrderRoute(entity.driverOrderId, buildRoutePath(path))
            val arg0 = GsonUtils.toJson(routeArg)
            val request = HLDriverUpdateRouteRequest().apply {
                this.arg0 = arg0
                // The signature is computed over the exact JSON string sent as `arg0`, so the two
                // must be set from the same value.
                this.arg1 = HLSCTXUtils.sign(arg0)
            }
            val response = HLSCTXRepo.updateRoute(request)
            // 统计数据
            reportRouteUbt(System.currentTimeMillis() - startTime, response.code, entity, routeArg.driveRoutePath)
        }
    }

    fun addOrders(order: List<HLSCTXDriverOrderEntity>) {
        for (od in order) {
            orderMap[od.driverOrderId] = od
        }
    }

    /**
     * Changes in place the passenger entries whose `paxOrderId` matches and marks them
     * "UPDATE_END". When `newDest` is null, the POI id and type become empty strings. An unknown
     * driver order id is ignored.
     */
    fun updateDestination(newDestEntity: HLSCTXUpdateDestEntity) {
        orderMap[newDestEntity.driverOrderId]?.let {
            val orders = it.paxList.filter { pax -> pax.paxOrderId == newDestEntity.paxOrderId }
            for (o in orders) {
                o.endPos = newDestEntity.newDest
                o.orderStatus = "UPDATE_END"
                o.endPoiId = newDestEntity.newDest?.poiId ?: ""
                o.endPoiType = newDestEntity.newDest?.poiType ?: ""
            }
            orderMap[newDestEntity.driverOrderId] = it
        }
    }

    /**
     * Removing an id that is not held does nothing.
     */
    fun removeOrder(driverOrderId: String) {
        if (orderMap.isNotEmpty() && orderMap[driverOrderId] != null) {
            orderMap.remove(driverOrderId)
        }
    }

    /**
     * Driver or passenger ids that are not held are ignored, and every passenger entry with a
     * matching id gets the new status.
     */
    fun updatePaxOrderStatus(driverOrderId: String, paxOrderId: String, status: String) {
        orderMap[driverOrderId]?.let {
            it.paxList?.forEach { pax ->
                if (pax.paxOrderId == paxOrderId) {
                    pax.orderStatus = status
                }
            }
        }
    }

    /**
     * Each order whose `syncGDNavigationRoute` flag is set gets its own upload of the same path,
     * so three syncing orders start three separate requests.
     */
    fun uploadRoutes(path: AMapNaviPath) {
        for ((key, value) in orderMap) {
            if (orderMap[key] != null && orderMap[key]!!.syncGDNavigationRoute) {
                uploadRouteForOrder(path, value)
            }
        }
    }
}
