/*
 * Sends driver order events to the SCTX driver service held by HLSCTXDriverManager, MD5-hashing
 * the order ids it hands to that service. syncOrder and cancelOrder call initDriver with the
 * application context and then prepareDriver before each use, so every call repeats that setup.
 * Relay orders go to the DriverRouteManager stored by setDriverRouteManager. The id stored by
 * setRelayMainOrderId is copied onto each later relay model.
 */
package com.cytavel.mapcommon.ui.sctx

import android.content.Context
import android.text.TextUtils
import com.amap.api.maps.AMapException
import com.amap.api.maps.model.LatLng
import com.amap.sctx.DriverRouteManager
import com.amap.sctx.SCTXRelayOrderInfo
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.map.sctx.driver.HLSCTXDriverManager
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleOrderInfoModel
import com.cytavel.vehiclemap.util.getApplication

/**
 * 司机端 SCTX 管理器
 *
 * 用于初始化司机端 SCTX 服务并同步订单
 */
object HLMapSCTXManager {
    private var relayMainOrderId: String? = null
    private var driverRouteManager: DriverRouteManager? = null
    fun prepareDriver() {
        HLSCTXDriverManager.start()
    }


    fun initDriver(context: Context) {
        HLSCTXDriverManager.init(context)
    }

    fun setDriverRouteManager(driverRouteManager: DriverRouteManager?) {
        this.driverRouteManager = driverRouteManager
    }

    @Throws(AMapException::class)
    fun syncOrder(hLVehicleOrderInfoModel: HLVehicleOrderInfoModel) {
        initDriver(getApplication())
        prepareDriver()
        // Relay type 1 only: the relay point is the start point of the first passenger order in
        // the map's iteration order. With an empty map or no start point it falls back to 0.0,
        // 0.0, and nothing is added while no route manager is set.
        if (hLVehicleOrderInfoModel.relayOrderType == 1) {
            val lng = hLVehicleOrderInfoModel.paxOrderMap.values.firstOrNull()?.startLatLng

            driverRouteManager?.addRelayOrder(
                SCTXRelayOrderInfo(
                    encodeOrderId(hLVehicleOrderInfoModel.driverOrderId),
                    LatLng(lng?.lat ?: 0.0, lng?.lng ?: 0.0)
                )
            )
            relayMainOrderId?.apply {
                hLVehicleOrderInfoModel.relayMainOrderId = this
            }
        }
        // The model is pushed only when at least one passenger order has a status outside
        // finishedOrderStatuses. An empty map, or one whose orders are all 60, -1, 170 or 180,
        // pushes nothing.
        var hasOnGoingOrder = false

        hLVehicleOrderInfoModel.paxOrderMap.forEach {
            if (!finishedOrderStatuses.contains(it.value.orderStatus)) {
                hasOnGoingOrder = true
            }
        }
        if (hasOnGoingOrder) {
            HLVehicleSelfStudyDriverManager.pushOrderInfo(hLVehicleOrderInfoModel)
        }
    }

    fun setRelayMainOrderId(orderId: String) {
        this.relayMainOrderId = orderId
    }


    fun cancelOrder(originDriverOrderId: String, originPaxOrderId: String) {
        initDriver(getApplication())
        prepareDriver()
        HLSCTXDriverManager.updatePaxOrderStatus(
            encodeOrderId(originDriverOrderId),
            encodeOrderId(originPaxOrderId),
            "CANCEL"
        )
    }

    @Throws(AMapException::class)
    fun syncOrders(hLVehicleOrderInfoModelList: List<HLVehicleOrderInfoModel>) {
        // Stops at the first order whose sync throws AMapException, and orders synced before it
        // stay synced.
        hLVehicleOrderInfoModelList.forEach {
            syncOrder(it)
        }
    }

    fun finishOrder(originDriverOrderId: String) {
        HLSCTXDriverManager.removeOrder(
            encodeOrderId(originDriverOrderId)
        )
    }


    // 司机取消、乘客取消、订单完成、乘客完成
    private val finishedOrderStatuses = listOf(
        180,
        -1,
        170,
        60
    )

    /**
     * Null or empty ids become an empty string and are not hashed. Any other id becomes its MD5
     * encoding, the same MD5Utils.encode that HLVehicleDriverRouteManager applies.
     */
    private fun encodeOrderId(orderId: String?): String {
        return if (TextUtils.isEmpty(orderId)) {
            ""
        } else {
            MD5Utils.encode(orderId)
        }
    }
}
