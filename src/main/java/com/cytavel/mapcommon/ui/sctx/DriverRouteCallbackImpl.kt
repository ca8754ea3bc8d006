package com.cytavel.mapcommon.ui.sctx

import com.amap.sctx.DriverRouteManager
import com.amap.sctx.NaviPathInfo
import com.amap.sctx.WayPointInfo
import com.cytavel.vehiclemap.component.sctx.HLVehicleDriverSCTXMapFragment
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleEtaInfoModel
import java.lang.ref.WeakReference

/** Passes the route manager's results on to the driver's trip map page (held weakly). */
class DriverRouteCallbackImpl(fragment: HLVehicleDriverSCTXMapFragment) : DriverRouteManager.DriverRouteCallback {
    private val fragmentRef = WeakReference(fragment)

    override fun onRoutePlanned() {
        fragmentRef.get()?.routeResultData()?.postValue(Pair(0, null))
    }

    override fun onRouteUpdated() {
        fragmentRef.get()?.routeResultData()?.postValue(Pair(0, null))
    }

    override fun onCalculateRouteSuccess(routeIds: IntArray?) {}

    override fun onRouteCleared() {}

    override fun onError(errorCode: Int, errorInfo: String?) {
        fragmentRef.get()?.routeResultData()?.postValue(Pair(errorCode, errorInfo))
    }

    override fun onRouteStatusChange(traveledDistance: Float, traveledTime: Long, remainingDistance: Float, remainingTime: Long) {
        fragmentRef.get()?.etaInfoData()?.postValue(HLVehicleEtaInfoModel(remainingDistance.toInt(), remainingTime))
    }

    override fun onArrivedWayPoint(wayPoint: WayPointInfo?) {}

    override fun onSelectRoute(paths: List<NaviPathInfo>?): Boolean = false
}
