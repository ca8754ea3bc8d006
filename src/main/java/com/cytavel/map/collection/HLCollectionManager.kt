package com.cytavel.map.collection

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.sctx.ubt.HLCollectionCustomEventValues
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.observer.model.AppState
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object HLCollectionManager {

    lateinit var appContext: Context
    private var lastLocation: AMapLocation? = null
    private var lastCollectTime: Long = 0L
    private var collectionInterval = 5 * 60 * 1000L
    private var distanceThreshold: Float = 30f
    private var wifiScanCount = 30
    val systemLocationCollection = HLSystemLocationCollection()
    private var firstCollect = true

    // 采集定时器
    private val timer = HLCollectionTimer()

    @SuppressLint("MissingPermission")
    private fun collect(aMapLocation: AMapLocation?) {
        if (!AndPermission.hasPermissions(appContext, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Logger.error("信息采集失败：缺少定位权限")
            return
        } else {
            // Cleared once permission is present, even if the location then turns out null; the
            // foreground listener collects only after this flag drops.
            if (firstCollect) {
                firstCollect = false
            }
        }
        if (aMapLocation == null) {
            Logger.error("信息采集失败：高德定位为空")
            return
        }
        if (aMapLocation.errorCode != 0) {
            Logger.error("信息采集失败：高德定位失败,${aMapLocation.errorCode}: ${aMapLocation.errorInfo}")
            return
        }
        //刷新
        lastLocation = aMapLocation
        // Time is stamped only after the permission, null and error checks pass, so a failed
        // attempt leaves the interval open and the next tick can retry.
        lastCollectTime = System.currentTimeMillis()
        //开启协程
        HLCoroutineSupport().launch {
            try {
                //要等系统定位拿到再进行处理，
                val collectedAmapLocation = AMapLocationResult(aMapLocation.longitude, aMapLocation.latitude, aMapLocation.accuracy, aMapLocation.gpsAccuracyStatus, aMapLocation.speed, aMapLocation.bearing, aMapLocation.time, aMapLocation.locationType)
                val collectedCell = HLCellInfoCollection().collectCellInfos(appContext)
                //wifi
                val wifiCollection = HLWiFiCollection()
                val wifiConnection = wifiCollection.getWifiConnection(appContext)
                // Each async is awaited at once, so the Wi-Fi scan, system location and satellite
                // count run one after another.
                val wifiScanResults = async {
                    return@async wifiCollection.getWifiScanResults(appContext, wifiScanCount)
                }
                val wifiInfo = HLWiFiInfo(wifiConnection, wifiScanResults.await())
                //系统经纬度信息
                val sysLocation = async {
                    return@async systemLocationCollection.getSystemLocation(appContext)
                }.await()
                //系统卫星数
                val count = async {
                    systemLocationCollection.getSatelliteCount(appContext)
                }.await()
                //GPS状态
                val gpsState = systemLocationCollection.getGpsState(appContext)
                val systemLocationInfo = HLSystemLocationInfo(sysLocation?.longitude, sysLocation?.latitude, sysLocation?.accuracy, sysLocation?.speed, sysLocation?.bearing)
                val collectedSystemLocation = HLSystemLocactionResult(systemLocationInfo, gpsState, count)
                Logger.error("高德定位信息", GsonUtils.toJson(collectedAmapLocation).toString())
                Logger.error("wifi信息", GsonUtils.toJson(wifiInfo).toString())
                Logger.error("基站信息", GsonUtils.toJson(collectedCell).toString())
                Logger.error("系统定位信息", GsonUtils.toJson(collectedSystemLocation).toString())
                val event = HLCollectionCustomEventValues.HL_MAP_COLLECTION_START
                //把所有的结果加进入ubt
                event.businessInfo = hashMapOf("AmapLocation" to GsonUtils.toJson(collectedAmapLocation), "SystemLocation" to GsonUtils.toJson(collectedSystemLocation), "WifiInfo" to GsonUtils.toJson(wifiInfo), "CellInfo" to GsonUtils.toJson(collectedCell))
                // 只有自定义事件才会转换成埋点事件上报
                val mapEvent: HLMapEvent? = event
                if (mapEvent != null) {
                    val businessInfo = mapEvent.businessInfo
                    val ubtEvent = if (mapEvent.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                        BasePointUbtEvent((mapEvent as HLMapCustomEvent).pointId, mapEvent.categoryId).apply {
                            putAllBusinessInfo(businessInfo)
                        }
                    } else {
                        null
                    }
                    if (ubtEvent != null) {
                        HiUBT.getInstance().track(ubtEvent)
                    }
                }
                Logger.error("信息采集完成")
            } catch (e: Exception) {
                // The exception text is only stored on the event; this block does not track it.
                HLCollectionCustomEventValues.HL_MAP_COLLECTION_EXCEPTION.businessInfo = hashMapOf("exception" to e.toString())
            }

        }


    }

    private fun isCollectDue(): Boolean {
        // lastCollectTime starts at 0, so the first check is always due. With the default 300000
        // ms, a collect at t then next becomes due at t + 300000.
        val minIntervalReached = System.currentTimeMillis() - lastCollectTime >= collectionInterval
        return minIntervalReached
    }

    private fun isMovedBeyondThreshold(location: AMapLocation?): Boolean {
        // A null location or no earlier location counts as moved, so collect runs and logs the
        // null case itself.
        if (location == null) return true
        if (lastLocation == null) return true
        // Straight-line distance in metres. With the default 30f, a 29.9 m move does not trigger
        // collection.
        val distance = AMapUtils.calculateLineDistance(LatLng(location.latitude, location.longitude), LatLng(lastLocation!!.latitude, lastLocation!!.longitude))
        return distance >= distanceThreshold
    }

    private fun initTimer() {
        // The provider reads the field on each call, so it returns the value last set by
        // startCollection.
        timer.setIntervalProvider {
            collectionInterval
        }
        timer.setSuspendBlock {
            val location = LocationManager.getInstance().getCurrentLocation()
            val appState = AppState.getInstance()
            if (!appState.isBackGround()) {
                //如果满足时间间隔
                if (isCollectDue()) {
                    //如果当前高德定位信息的结果满足位置更改的条件，触发采集
                    if (isMovedBeyondThreshold(location)) {
                        collect(location)
                    }
                }
            }
        }
    }

    fun startCollection(context: Context, collectionInterval: Long = 5 * 60 * 1000L, distanceThreshold: Float = 30f, wifiScanCount: Int = 30) {
        //赋值
        this.collectionInterval = collectionInterval
        this.distanceThreshold = distanceThreshold
        this.wifiScanCount = wifiScanCount
        // The application context is kept so the singleton does not hold the caller's context.
        appContext = context.applicationContext
        //初始化定时器
        initTimer()

        //监听前后台切换
        HLCoroutineSupport().launch {
            AppState.getInstance().backGroundState.observeForever {
                val location = LocationManager.getInstance().getCurrentLocation()
                // A false value means the app is now in the foreground. This path checks only the
                // interval and skips the distance check.
                if (!it) {
                    if (isCollectDue()) {
                        if (!firstCollect) {
                            collect(location)
                        }
                    }
                }
            }
        }

        // Started last, after initTimer has set the interval provider and the block.
        timer.start()

    }


}
