/*
 * Turns a driver's order list with passenger way points into HLSCTXDriverOrderEntity objects and
 * hands them to HLSCTXDriverManager, or only sets the manager's bizType when there is nothing to
 * send. Each driver order's paxOrderList is split by poiType into start and end points keyed by
 * paxOrderNo, and each start point becomes one HLSCTXPaxOrder whose end position is found under
 * the same key. When orders are sent, the manager is called in the order init, addOrders,
 * setPlate, start.
 */
package com.cytavel.hitch.business.report

import android.app.Application
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.hitch.business.model.report.entity.HitchDriverSctxEntity
import com.cytavel.hitch.business.model.report.entity.HitchPaxWayPointEntity
import com.cytavel.map.sctx.driver.HLSCTXDriverManager
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXPaxOrder
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.vehicle.ext.toDoubleOrDefault

object HitchHLSCTXManager {

    fun reportDriverOrders(context: Application, driverOrderList: List<HitchDriverSctxEntity.DriverOrder> = emptyList()) {
        if (driverOrderList.isNotEmpty()) {
            // A single driver order with an empty paxOrderList is handled like an empty list. A
            // null paxOrderList makes this test false, so such an order still goes through the
            // full init-and-start path.
            if (driverOrderList.size == 1 && driverOrderList.getOrNull(0)?.paxOrderList?.isEmpty() == true) {
                HLSCTXDriverManager.bizType = "1"
            } else {
                HLSCTXDriverManager.init(context)
                // One entity per driver order, kept in input order; businessType and subBusiness
                // are the same fixed values for every entity.
                val orders = driverOrderList.map { item ->
                    HLSCTXDriverOrderEntity()
                            .apply {
                                businessType = "1"
                                subBusiness = "1"
                                originDriverOrderId = item.driverOrderNo
                                // The raw order number is kept in originDriverOrderId, and
                                // driverOrderId holds it run through MD5Utils.encode.
                                driverOrderId = MD5Utils.encode(item.driverOrderNo)
                            }
                            .also { hlsctxDriverOrderEntity ->
                                val passengerOrderMaps = HashMap<String, HitchPaxWayPointEntity>(4)
                                // If two way points share both paxOrderNo and poiType, the later
                                // one overwrites the earlier. A poiType other than 0 or 1 is
                                // dropped but still uses up an index number.
                                val targetOrderMaps = HashMap<String, HitchPaxWayPointEntity>(4)
                                // poiType 0 holds a passenger's start point, 1 the matching end point
                                item.paxOrderList?.forEachIndexed { index, paxOrder ->
                                    paxOrder.index = index + 1
                                    // The index is 1-based over the whole list and is set before
                                    // the split, so [A start, B start, A end, B end] gives A start
                                    // 1 and A end 3. It is written onto the shared way-point
                                    // objects themselves.
                                    when (paxOrder.poiType) {
                                        0 -> passengerOrderMaps[paxOrder.paxOrderNo] = paxOrder
                                        1 -> targetOrderMaps[paxOrder.paxOrderNo] = paxOrder
                                    }
                                }
                                // Only passengers with a start point appear; an end point without
                                // a start point is dropped. HashMap iteration decides the order of
                                // paxList, not the input order.
                                hlsctxDriverOrderEntity.paxList = passengerOrderMaps.map {
                                    HLSCTXPaxOrder().apply {
                                        paxUserId = it.value.paxUserId
                                        // Only 30, 50, 40 and -1 get a named status; any other
                                        // value becomes UNSPECIFIED.
                                        val orderStatus = when (it.value.orderStatus) {
                                            30 -> {
                                                "PICKUP_PASSENGER"
                                            }
                                            50 -> {
                                                "SEND_PASSENGER"
                                            }
                                            40 -> {
                                                "WAITING_PASSENGER"
                                            }
                                            -1 -> {
                                                "CANCEL"
                                            }
                                            else -> {
                                                "UNSPECIFIED"
                                            }
                                        }

                                        this.orderStatus = orderStatus

                                        originPaxOrderId = it.value.paxOrderNo
                                        paxOrderId = MD5Utils.encode(it.value.paxOrderNo)
                                        startPos = HLSCTXPosition().apply {
                                            lat = it.value.lat.toDoubleOrDefault(0.0)
                                            lng = it.value.lon.toDoubleOrDefault(0.0)
                                            pointSequence = it.value.index
                                        }
                                        endPos = HLSCTXPosition().apply {
                                            // With no end point for this paxOrderNo, lat and lng
                                            // fall back to 0.0 and pointSequence to 1.
                                            lat = targetOrderMaps[it.key]?.lat?.toDoubleOrDefault(0.0)
                                                    ?: 0.0
                                            lng = targetOrderMaps[it.key]?.lon?.toDoubleOrDefault(0.0)
                                                    ?: 0.0
                                            pointSequence = targetOrderMaps[it.key]?.index ?: 1
                                        }
                                    }
                                }.toMutableList()
                            }
                }
                HLSCTXDriverManager.addOrders(orders)
                // The plate is taken from the last driver order only, and setPlate is skipped when
                // it is null.
                driverOrderList.lastOrNull()?.vehiclePlateNo?.let {
                    HLSCTXDriverManager.setPlate(it)
                }
                HLSCTXDriverManager.start()
            }
        } else {
            // An empty list makes none of the init, addOrders, setPlate or start calls.
            HLSCTXDriverManager.bizType = "1"
        }
    }

}
