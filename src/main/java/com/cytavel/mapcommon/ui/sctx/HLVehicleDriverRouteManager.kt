/*
 * Drives one AMap SCTX DriverRouteManager for the current driver order and keeps it in step with
 * passenger order events. getOrCreate holds a single instance per driver order id and releases the
 * old route when the id changes. Construction starts the self-study tracker and registers the
 * order with the SDK, either as a single trip with start and end points or as a carpool with
 * ordered waypoints. Each on… event goes through updateStatus, which drops repeats, writes the
 * status into the shared model and pushes it, then sets the SDK state or rebuilds the waypoints.
 */
package com.cytavel.mapcommon.ui.sctx

import android.app.Application
import android.text.TextUtils
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapException
import com.amap.api.maps.model.LatLng
import com.amap.sctx.CarInfo
import com.amap.sctx.DriverRouteManager
import com.amap.sctx.OrderProperty
import com.amap.sctx.WayPointInfo
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.mapbundle.base.MapFactory
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderInfoModel

class HLVehicleDriverRouteManager @Throws(AMapException::class) private constructor(
    private val application: Application,
    private val orderInfoModel: HLVehicleOrderInfoModel
) {
    companion object {
        private var instance: HLVehicleDriverRouteManager? = null

        @Throws(AMapException::class)
        fun getOrCreate(
            application: Application,
            hLVehicleOrderInfoModel: HLVehicleOrderInfoModel
        ): HLVehicleDriverRouteManager {
            // An instance is reused only when its driverOrderId equals the new one, and
            // TextUtils.equals counts two nulls as equal. In that case the new model is ignored
            // and the old one keeps its statuses. A different id destroys the old route before the
            // new instance is built.
            val holder: HLVehicleDriverRouteManager = if (instance == null) {
                HLVehicleDriverRouteManager(application, hLVehicleOrderInfoModel)
            } else {
                if (TextUtils.equals(
                        instance!!.orderInfoModel.driverOrderId,
                        hLVehicleOrderInfoModel.driverOrderId
                    )
                ) {
                    instance!!
                } else {
                    instance?.releaseRoute()
                    HLVehicleDriverRouteManager(application, hLVehicleOrderInfoModel)
                }
            }
            instance = holder
            return instance!!
        }
    }


    private var aMap: AMap? = null

    /**
     * Declared above the init block because property initializers and init blocks run in source
     * order, and init reads this delegate. The first read creates the SDK manager and applies
     * these settings.
     */
    private val driverRouteManager: DriverRouteManager by lazy {
        MapFactory.createDriverRouteManager(
            application, aMap, null
        ).also {
            it.setNaviMode(1)
            it.setDrawPassedTrace(true)
            it.setRefreshTrafficInterval(3000)
            it.getStartPointMarker()?.apply {
                setAnchor(0.5f, 0.73f)
            }
            it.getEndPointMarker()?.apply {
                setAnchor(0.5f, 0.73f)
            }
            it.setRouteRefreshMode(1)
            MapFactory.getAMapNavi(application)?.setUseInnerVoice(false, true)
        }
    }

    /**
     * Only driverOrderType 0 and 1 register an order. With any other type init never reads
     * driverRouteManager, so the SDK manager is not created here.
     */
    init {
        HLVehicleSelfStudyDriverManager.startSelfStudyOrder(application, orderInfoModel)
        val originDriverOrderId = if (TextUtils.isEmpty(orderInfoModel.driverOrderId)) {
            ""
        } else {
            MD5Utils.encode(orderInfoModel.driverOrderId)
        }
        when (orderInfoModel.driverOrderType) {
            // The start and end points come from the first passenger order in the map, and missing
            // coordinates fall back to 0.0, 0.0.
            0 -> {
                driverRouteManager.setOrderProperty(
                    OrderProperty(0, originDriverOrderId).apply {
                        if (!TextUtils.isEmpty(orderInfoModel.plateNumber)) {
                            setCarInfo(
                                CarInfo().apply {
                                    setPlateNumber(orderInfoModel.plateNumber)
                                }
                            )
                        }
                    }, LatLng(
                        orderInfoModel.paxOrderMap.values.firstOrNull()?.startLatLng?.lat ?: 0.0,
                        orderInfoModel.paxOrderMap.values.firstOrNull()?.startLatLng?.lng ?: 0.0
                    ), LatLng(
                        orderInfoModel.paxOrderMap.values.firstOrNull()?.endLatLng?.lat ?: 0.0,
                        orderInfoModel.paxOrderMap.values.firstOrNull()?.endLatLng?.lng ?: 0.0
                    )
                )
            }

            1 -> {
                driverRouteManager.setOrderProperty(OrderProperty(1, originDriverOrderId).apply {
                    if (!TextUtils.isEmpty(orderInfoModel.plateNumber)) {
                        setCarInfo(
                            CarInfo().apply {
                                setPlateNumber(orderInfoModel.plateNumber)
                            }
                        )
                    }
                })
                driverRouteManager.setWayPoints(buildWayPoints(orderInfoModel))
            }
        }
    }

    /**
     * Adds one waypoint per entry, in paxOrderSequence order, and skips entries whose passenger id
     * is not in paxOrderMap. A pickup (sequenceType 0) uses the start point and is dropped once
     * status is 50 or more, or -1. A drop-off (sequenceType 1) uses the end point and is dropped
     * at 60 or more, or -1. For example, a passenger at 50 keeps only the drop-off, and at 60
     * keeps neither.
     */
    private fun buildWayPoints(orderInfoModel: HLVehicleOrderInfoModel): MutableList<WayPointInfo> {
        val wayPointsList = mutableListOf<WayPointInfo>()
        orderInfoModel.paxOrderSequence.forEach {
            when (it.sequenceType) {
                0 -> {
                    orderInfoModel.paxOrderMap[it.paxOrderId]?.apply {
                        if (this.orderStatus >= 50 || this.orderStatus == -1) {
                            //乘客取消的，onPaxOnBoard之后的从路线中移除
                            return@apply
                        }
                        val orderId = if (TextUtils.isEmpty(it.paxOrderId)) "" else MD5Utils.encode(it.paxOrderId)
                        wayPointsList.add(
                            WayPointInfo(
                                0,
                                orderId,
                                LatLng(this.startLatLng.lat, this.startLatLng.lng)
                            )
                        )
                    }
                }

                1 -> {
                    orderInfoModel.paxOrderMap[it.paxOrderId]?.apply {
                        if (this.orderStatus >= 60 || this.orderStatus == -1) {
                            //乘客取消的、已完成的，从路线中移除
                            return@apply
                        }
                        val orderId = if (TextUtils.isEmpty(it.paxOrderId)) "" else MD5Utils.encode(it.paxOrderId)
                        wayPointsList.add(
                            WayPointInfo(
                                1,
                                orderId,
                                LatLng(this.endLatLng.lat, this.endLatLng.lng)
                            )
                        )
                    }
                }
            }
        }
        return wayPointsList
    }

    /**
     * The status is written into the matching passenger order before the push, so the pushed model
     * and any rebuilt waypoints already reflect it.
     */
    private fun applyOrderStatus(
        orderInfoModel: HLVehicleOrderInfoModel,
        orderStatus: Pair<Int, HLVehiclePaxOrderInfoModel>
    ) {
        orderInfoModel.paxOrderMap[orderStatus.second.orderId]?.apply {
            this.orderStatus = orderStatus.first
        }
        HLVehicleSelfStudyDriverManager.pushOrderInfo(orderInfoModel)
        when (orderInfoModel.driverOrderType) {
            0 -> {
                // For single orders the event maps to an SDK state: 20 gives 1, 40 gives 2 and 50
                // gives 3. Codes 60, -1, 170 and 180 give 4, and anything else gives 0.
                driverRouteManager.setOrderState(when (orderStatus.first) {
                    20 -> {
                        1
                    }

                    40 -> 2
                    50 -> 3
                    60,
                    -1,
                    180,
                    170 -> {
                        4
                    }

                    else -> 0
                })
            }

            1 -> {
                // Carpool orders rebuild the waypoints on passenger events, so finished or
                // cancelled passengers drop out. Only 170 or 180 end the order with state 4, and
                // other codes change nothing in the SDK.
                when (orderStatus.first) {
                    20,
                    40,
                    50,
                    -1,
                    60 -> {
                        driverRouteManager.setWayPoints(buildWayPoints(orderInfoModel))
                    }

                    180,
                    170 -> {
                        driverRouteManager.setOrderState(4)
                    }
                }

            }
        }

    }

    /**
     * An event is skipped when its passenger is not in paxOrderMap or the status equals the stored
     * one, so a second onPaxOnBoard for the same order does nothing. Codes 170 and 180 always
     * pass. They first overwrite every passenger status, 170 to 60 and 180 to -1.
     */
    private fun updateStatus(orderStatus: Pair<Int, HLVehiclePaxOrderInfoModel>) {
        val orderInfoModel = orderInfoModel
        val model = orderInfoModel.paxOrderMap[orderStatus.second.orderId]
        if ((model != null && model.orderStatus != orderStatus.first)
            || orderStatus.first == 180
            || orderStatus.first == 170
        ) {
            // 司机订单取消或完成时，同步所有乘客订单的状态
            if (orderStatus.first == 180
                || orderStatus.first == 170
            ) {
                orderInfoModel.paxOrderMap.values.forEach {
                    it.orderStatus = when (orderStatus.first) {
                        170 -> 60
                        180 -> -1
                        else -> 2184
                    }
                }
            }
            applyOrderStatus(orderInfoModel, orderStatus)
        }
    }

    /**
     * Destroys the SDK route and releases the self-study tracker. getOrCreate calls this before it
     * replaces the instance.
     */
    private fun releaseRoute() {
        driverRouteManager.destroy()
        HLVehicleSelfStudyDriverManager.release()
    }


    fun onDriverOrderCancel() {
        updateStatus(Pair(180, HLVehiclePaxOrderInfoModel()))
    }

    fun onPaxPickUp(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        updateStatus(Pair(20, paxOrderInfoModel))
    }

    fun onDriverOrderFinish() {
        updateStatus(Pair(170, HLVehiclePaxOrderInfoModel()))
    }

    fun onPaxOnBoard(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        updateStatus(Pair(40, paxOrderInfoModel))
    }

    fun onPaxArrive(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        updateStatus(Pair(50, paxOrderInfoModel))
    }

    fun onPaxComplete(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        updateStatus(Pair(60, paxOrderInfoModel))
    }

    fun onPaxCancel(paxOrderInfoModel: HLVehiclePaxOrderInfoModel) {
        updateStatus(Pair(-1, paxOrderInfoModel))
    }
}
