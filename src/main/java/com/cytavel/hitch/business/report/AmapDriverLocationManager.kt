/*
 * Keeps one driver order bound to the AMap driver route SDK, drives its route planning and
 * navigation, and turns location updates on and off to match. refreshGdSctx is the entry point. A
 * null order, or one with no passenger entries, tears everything down. Otherwise it builds a
 * DriverRouteManager once, pushes the order property, points and order state, recalculates the
 * route and starts location. The object receives the SDK callbacks itself: most only log, onError
 * retries route calculation and onCalculateRouteSuccess resets the retry count. currentEntity,
 * routeManager and isPaused are shared by all paths, pauseSCTX blocks refreshes until resumeSCTX
 * clears the flag, and startNavigate and canStartSCTXNavigate act only on the currently bound
 * order.
 */
package com.cytavel.hitch.business.report

import android.content.Context
import android.text.TextUtils
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.sctx.CarInfo
import com.amap.sctx.DriverRouteManager
import com.amap.sctx.NaviPathInfo
import com.amap.sctx.OrderProperty
import com.amap.sctx.SCTXConfig
import com.amap.sctx.WayPointInfo
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.hitch.business.model.report.entity.HitchDriverSctxEntity
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.base.MapFactory
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Implements DriverRouteCallback itself, so the manager built in refreshGdSctx reports back to
 * this same object, and all its state lives as long as the process.
 */
object AmapDriverLocationManager : DriverRouteManager.DriverRouteCallback {
    private const val TAG = "HitchAMapSctx"//日志tag

    //暂停行程上报
    private var isPaused = false

    //主线程协程作用域
    private val scope = MainScope()

    //当前车主单
    private var currentEntity: HitchDriverSctxEntity.DriverOrder? = null

    //SDK调用
    @Volatile
    private var routeManager: DriverRouteManager? = null

    //复算次数
    private val mRetryReCalculateRoute by lazy { AtomicInteger(0) }

    /**
     * Registers the background observer once, when the object is first used, launched on MainScope
     * so registration runs on the main thread; the observer is never removed.
     */
    init {
        scope.launch {
            AppState.getInstance().backGroundState.observeForever(::onBackgroundStateChanged)
        }
    }

    /**
     * app 前后台切换回调
     */
    private fun onBackgroundStateChanged(isBackground: Boolean) {
        // Reads currentEntity once into a local so the null check and the use see the same order
        // even if stopSctx clears the field meanwhile; tracking only happens while an order is
        // bound.
        val entity = currentEntity
        if (entity != null) {
            // back_type is "0" when the app goes to background and "1" when it returns to
            // foreground.
            val pairs = arrayOf(
                Pair("back_type", if (isBackground) "0" else "1"),
                Pair("driv_guid", entity.driverOrderNo),
            )
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_DRIVER_APP_BACKGROUD,
                *pairs
            )
        }
        //如果位于前台的话，恢复上报
        if (isBackground.not()) {
            // Only the foreground transition resumes reporting; going to background does not pause
            // it here.
            HitchLocationReportManager.resumeReporting()
        }
    }

    /**
     * Synchronized with refreshGdSctx, pauseSCTX and resumeSCTX so a teardown cannot interleave
     * with a rebind; nulling the manager makes the next refresh create a fresh one.
     */
    @Synchronized
    private fun stopSctx() {
        currentEntity = null
        routeManager?.destroy()
        routeManager = null
        stopLocationReport()
        Logger.log(TAG, "stopAllReport")
    }

    private fun startLocationReport() {
        // The "hitch_loc_report" key must match the one given to stopLocation below, or this start
        // could not be stopped.
        LocationManager.getInstance().startLocation(Utils.getApp(), "hitch_loc_report")
        Logger.log(TAG, "startLocation")
    }

    fun stopLocationReport() {
        Logger.log(TAG, "stopLocation")
        LocationManager.getInstance().stopLocation("hitch_loc_report")
    }

    override fun onArrivePickUpPosition() {
        Logger.log(TAG, "onArrivePickUpPosition")
    }

    override fun onRouteStatusChange(
        status: Float,
        reserved: Long,
        progress: Float,
        remainTime: Long
    ) {
        Logger.log(TAG, "onRouteStatusChange $status、$reserved、$progress、$remainTime")
    }

    /**
     * SDK 错误回调：上报定位权限与错误码，1001 时重试算路
     */
    override fun onError(errorCode: Int, msg: String?) {
        Logger.log(TAG, "onError $errorCode、$msg")
        // location_get is "1" when fine location permission is granted and "0" otherwise, in both
        // tracking branches.
        val locationGet = if (VehiclePermissionDelegate.hasFineLocation(Utils.getApp())) "1" else "0"
        when (errorCode) {
            // Code 0 is tracked with position_get "1", and any other code adds errorCode and
            // position_get "0"; pax_guid falls back to an empty string when no order or passenger
            // is bound.
            0 -> {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_GD_POSITION,
                                     Pair("pax_guid", currentEntity?.paxOrderList?.getOrNull(0)?.paxOrderNo.orEmpty()),
                                     Pair("location_get", locationGet),
                                     Pair("position_get", "1"))
            }
            else -> {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_GD_POSITION,
                                     Pair("pax_guid", currentEntity?.paxOrderList?.getOrNull(0)?.paxOrderNo.orEmpty()),
                                     Pair("location_get", locationGet),
                                     Pair("errorCode", errorCode.toString()),
                                     Pair("position_get", "0"))
            }
        }
        when (errorCode) {
            1001 -> {
                // The count starts at 0 and a retry is allowed while it is at most 3, so 1001
                // errors seen at counts 0, 1, 2 and 3 each recalculate: up to four retries until
                // onCalculateRouteSuccess resets it, and a fifth is ignored. The check and the
                // increment are separate steps.
                if (3 >= mRetryReCalculateRoute.get()) {
                    mRetryReCalculateRoute.getAndIncrement()
                    routeManager?.recalculateRoute()
                }
            }
            else -> {
            }
        }
    }

    /**
     * 开启导航
     */
    fun startNavigate(context: Context) {
        // Does nothing without a bound order or an existing manager.
        if (currentEntity != null) {
            Logger.log(TAG, "startNavigate")
            routeManager?.let {
                val params = DriverRouteManager.NaviParams()
                params.setEmulatorNavi(false)
                params.setUseInnerVoice(true)
                params.setMultipleRouteNaviMode(true)
                it.startNavi(context, null, params)
            }
        }
    }

    /**
     * 到达途经点回调
     */
    override fun onArrivedWayPoint(wayPoint: WayPointInfo?) {
        Logger.log(TAG, "onArriveWayPoint $wayPoint")
    }

    /**
     * 监听订单的变化， 刷新绑定到SDK的信息
     */
    @Synchronized
    fun refreshGdSctx(entity: HitchDriverSctxEntity.DriverOrder? = null) {
        Logger.log(TAG, "refreshGdSctx $isPaused")
        // While paused, every refresh is dropped, teardown requests included; pauseSCTX has
        // already torn down.
        if (isPaused) return
        if (entity == null || entity.paxOrderList.orEmpty().isEmpty()) {
            stopSctx()
        } else {
            // Skips rebinding when an equal order is already bound and the navigation instance is
            // alive; if AMapNavi was destroyed, the old manager is discarded and rebuilt below,
            // even for an unchanged order.
            if (currentEntity == entity && !AMapNavi.isDestroyed()) return
            if (AMapNavi.isDestroyed()) {
                routeManager?.destroy()
                routeManager = null
            }
            // The old order is captured before the overwrite so the event reports both the new and
            // the previous passenger order numbers, comma-joined.
            val oldEntity = currentEntity
            currentEntity = entity
            val pairs = arrayOf(
                Pair("pax_guid_new", entity.paxOrderList.orEmpty().joinToString(",") { it.paxOrderNo }),
                Pair("pax_guid_old", oldEntity?.paxOrderList?.joinToString(",") { it.paxOrderNo } ?: ""),
            )
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_REBIND, *pairs)
            // The manager is created only when none exists; later refreshes reuse it and only
            // update the order data.
            if (null == routeManager) {
                SCTXConfig.setLogEnabled(false)
                routeManager = MapFactory
                    .createDriverRouteManager(Utils.getApp(), null as AMap?, null)
                    .also {
                        it.setNaviStrategy(10)
                        it.setDriverRouteCallback(this)
                        it.setDrawPassedTrace(true)
                    }
            }
            // Exactly two entries with the same paxOrderNo take this branch: property type 0, with
            // the first and second entries' coordinates as the two points; a missing or unparsable
            // lat or lon becomes 0.0.
            if (2 == entity.paxOrderList.orEmpty().size &&
                entity.paxOrderList.orEmpty().getOrNull(0)?.paxOrderNo == entity.paxOrderList.orEmpty().getOrNull(1)?.paxOrderNo) {
                Logger.log(TAG, "refreshGdSctx 刷新独享单")
                routeManager?.setOrderProperty(
                    OrderProperty(
                        0,
                        MD5Utils.encode(entity.driverOrderNo)
                    ).also {
                        if (!TextUtils.isEmpty(entity.vehiclePlateNo)) {
                            it.setCarInfo(CarInfo().also { carInfo ->
                                carInfo.setPlateNumber(entity.vehiclePlateNo)
                            })
                        }
                    },
                    LatLng(
                        entity.paxOrderList.orEmpty().getOrNull(0)?.lat.toDoubleOrDefault(0.0),
                        entity.paxOrderList.orEmpty().getOrNull(0)?.lon.toDoubleOrDefault(0.0)
                    ),
                    LatLng(
                        entity.paxOrderList.orEmpty().getOrNull(1)?.lat.toDoubleOrDefault(0.0),
                        entity.paxOrderList.orEmpty().getOrNull(1)?.lon.toDoubleOrDefault(0.0)
                    )
                )
                // Maps the first entry's orderStatus as 30→1, 40→2, 50→3, 60 or -1→4, and anything
                // else, including null, →0.
                routeManager?.setOrderState(
                    when (entity.paxOrderList.orEmpty().getOrNull(0)?.orderStatus) {
                        30 -> 1
                        40 -> 2
                        50 -> 3
                        60, -1 -> 4
                        else -> 0
                    }
                )
            } else {
                // Every other list, such as one entry or two entries with different paxOrderNo,
                // uses property type 1 and waypoints.
                Logger.log(TAG, "refreshGdSctx 刷新拼车单、打包单")
                routeManager?.setOrderProperty(
                    OrderProperty(1, MD5Utils.encode(entity.driverOrderNo)).also {
                        if (!TextUtils.isEmpty(entity.vehiclePlateNo)) {
                            it.setCarInfo(CarInfo().also { carInfo ->
                                carInfo.setPlateNumber(entity.vehiclePlateNo)
                            })
                        }
                    })
                // Only entries not yet passed become waypoints; each id is the MD5 of paxOrderNo,
                // so entries with the same paxOrderNo share an id.
                val wayPoints = entity.paxOrderList.orEmpty()
                    .filter { !it.alreadyPass } //过滤掉已经到达位置的POI点
                    .map {
                        WayPointInfo(
                            if (0 == it.poiType) {
                                0  //上车点
                            } else {
                                1 //下车点
                            },
                            MD5Utils.encode(it.paxOrderNo), //poi id
                            LatLng(it.lat.toDoubleOrDefault(0.0), it.lon.toDoubleOrDefault(0.0))//点位信息
                        )
                    }
                routeManager?.setWayPoints(wayPoints)
                // State follows the remaining waypoints: none left gives 4, at least one of type 0
                // gives 1, and only type 1 gives 3; e.g. remaining [type 1, type 1] gives 3.
                if (wayPoints.isEmpty()) {
                    routeManager?.setOrderState(4)
                } else {
                    routeManager?.setOrderState(when {
                        wayPoints.any { it.type == 0 } -> 1
                        else -> 3
                    })
                }
            }
            // Runs after every rebind, in both branches, and is followed by starting location
            // under the shared key.
            routeManager?.recalculateRoute()
            startLocationReport()
        }
    }

    override fun onRoutePlanned() {
        Logger.log(TAG, "onRoutePlanned")
    }

    override fun onRouteUpdated() {
        Logger.log(TAG, "onRouteUpdated")
    }

    override fun onRouteCleared() {
        Logger.log(TAG, "onRouteCleared")
    }

    override fun onCalculateRouteSuccess(routeIds: IntArray?) {
        Logger.log(TAG, "onCalculateRouteSuccess $routeIds")
        // A successful calculation restores the full retry budget for 1001 errors.
        mRetryReCalculateRoute.set(0)
    }

    /**
     * 超过两个点位时，需第一个未经过的点为上车点且坐标与请求一致
     */
    fun canStartSCTXNavigate(driverOrderId: String, startLat: String?, startLon: String?): Boolean {
        Logger.log(TAG, "canStartSCTXNavigate")
        // Returns false when nothing is bound, when driverOrderId is empty, or when it differs
        // from the bound driverOrderNo.
        val entity = currentEntity ?: return false
        if (TextUtils.isEmpty(driverOrderId) || !TextUtils.equals(entity.driverOrderNo, driverOrderId)) return false
        // Two or fewer entries skip the point check and return true. With more, the first unpassed
        // entry must have poiType 0 and its lat and lon must equal the requested strings exactly,
        // so "30.1" against "30.10" fails.
        if (2 < entity.paxOrderList.orEmpty().size) {
            if (TextUtils.isEmpty(startLat) || TextUtils.isEmpty(startLon)) return false
            val paxOrderEntity =
                entity.paxOrderList.orEmpty()
                    .firstOrNull { !it.alreadyPass }//拿到第一个没有到达的点（POI）
                    ?.takeIf {//判断是乘客点（上车点）
                        0 == it.poiType
                    }
                    ?: return false
            if (!TextUtils.equals(startLat, paxOrderEntity.lat) ||//当前请求导航的驾驶单 如果位置点没有在未开始的上车点的时候，且匹配不到的时候，返回false
                !TextUtils.equals(startLon, paxOrderEntity.lon)
            ) return false
        }
        return true
    }

    override fun onSelectRoute(routeList: MutableList<NaviPathInfo>?): Boolean {
        Logger.log(TAG, "onSelectRoute $routeList")
        // Returns false for every route list.
        return false
    }

    override fun onArriveDestination() {
        Logger.log(TAG, "onArriveDestination")
    }

    override fun onCalculateRouteFailure() {
        Logger.log(TAG, "onCalculateRouteFailure")
    }

    @Synchronized
    fun resumeSCTX() {
        Logger.log(TAG, "resumeSCTX")
        // Clearing the flag does not rebind here; the next refreshGdSctx call does.
        isPaused = false
        HitchLocationReportManager.getRecordJourney()
    }

    @Synchronized
    fun pauseSCTX() {
        Logger.log(TAG, "pauseSCTX")
        // The flag is set before stopSctx, so any refresh that arrives afterwards is ignored until
        // resumeSCTX.
        isPaused = true
        stopSctx()
    }
}
