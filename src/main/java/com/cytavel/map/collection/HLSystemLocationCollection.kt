/*
 * Gathers device location and satellite data through Android's LocationManager and logs each
 * failure path. Every public method first stores the given Context, and the lazily built
 * LocationManager reads it once on first use, so later calls reuse that manager. getSystemLocation
 * asks GPS and then the network provider for one fix each, waiting at most 5 seconds per provider,
 * and falls back to the newest cached fix if it is no older than 60 seconds. getGpsState reports
 * whether a GPS provider is listed, and getSatelliteCount uses that check before waiting up to 5
 * seconds for one satellite status callback.
 */
package com.cytavel.map.collection

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.GnssStatus
import android.location.GpsStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import com.cytavel.publicbundle.logger.Logger
import com.yanzhenjie.permission.AndPermission
import kotlin.coroutines.resume
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

class HLSystemLocationCollection {

    /**
     * Overwritten by each public method; only the first access of the lazy manager reads it.
     */
    private var context : Context? = null

    /**
     * Evaluated once, so setContext must run before the first getLocationManager call; a null
     * result here stays null for this object's lifetime.
     */
    private val syslocManagerLazy = lazy {
        context?.applicationContext?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    }

    private fun getLocationManager() = syslocManagerLazy.value

    private fun setContext(context: Context) {
        this.context = context
    }

    /**
     * Returns a cached fix, or null on any exception; the GPS cache is read only with
     * fine-location permission, while the network cache is read either way.
     */
    private fun collectLastKnownLocation(): Location? {
        try {
            var gpsLocation: Location? = null
            if (AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                gpsLocation = getLocationManager()?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            } else {
                Logger.error("系统定位信息采集：gps采集失败，缺少定位权限")
            }
            val netLocation = getLocationManager()?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            // The newer of the two cached fixes wins and a tie keeps GPS: a GPS time of 1000 ms
            // and a network time of 2000 ms returns the network fix.
            var location = if (gpsLocation == null) {
                netLocation
            } else {
                 if (netLocation != null && netLocation.time > gpsLocation.time){
                    netLocation
                } else {
                     gpsLocation
                }
            }
            //去除60s的弱定位
            return if (location == null || System.currentTimeMillis() - location.time > 60 * 1000) {
                Logger.error("系统定位信息采集：系统定位失败，未采集数据")
                location = null
                location
            }else {
                location
            }
        }catch (ignore : Exception) {
            return null
        }
    }

    /**
     * Returns 1 when the GPS provider appears in allProviders, 0 when it does not or when the
     * manager is null, and -1 when permission is missing or the provider list is empty; it checks
     * whether the provider is listed, not whether it is enabled.
     */
    fun getGpsState(context: Context) : Int{
        setContext(context)
        if (AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            val allProviders = getLocationManager()?.allProviders ?: return 0
            if (allProviders.size == 0){
                Logger.error("系统定位信息采集：无法获取GPS开启情况")
                return -1
            }
            return if (allProviders.contains(LocationManager.GPS_PROVIDER)){
                1
            }else {
                0
            }
        } else {
            Logger.error("系统定位信息采集：gps状态获取失败，缺少定位权限")
            return -1
        }
    }

    /**
     * 系统定位信息采集：系统定位
     */
    suspend fun getSystemLocation(context: Context): Location? {
        // Returns the GPS fix, else the network fix, else the filtered cached fix, and null when
        // all three fail or an exception is caught.
        setContext(context)
        var sysLoc : Location? = null
        try {
            // Each async result is awaited before the next starts, so the two requests run one
            // after the other and can take about 10 seconds together.
            val job = HLCoroutineSupport().launch {
                val gpsLocAsync = async {
                    getGpsLocation()
                }
                val gpsLoc = gpsLocAsync.await()
                val networkLocAsync = async {
                    getNetworkLocation()
                }
                val networkLoc = networkLocAsync.await()
                sysLoc = when {
                    gpsLoc != null -> {
                        Logger.error("系统定位信息采集：GPS定位")
                        gpsLoc
                    }
                    networkLoc != null -> {
                        Logger.error("系统定位信息采集：网络定位")
                        networkLoc
                    }
                    else -> {
                        Logger.error("系统定位信息采集：定位失败，采集缓存数据")
                        collectLastKnownLocation()
                    }
                }
            }
            // sysLoc is assigned inside the job, so the join is needed before it is read at the
            // return.
            job.join()
        }catch (e : Exception){
            Logger.error("系统定位信息采集：采集失败")
        }
        return sysLoc
    }

    /**
     * Returns null without permission, with an empty provider list, without a GPS provider, or
     * when no fix arrives within 5 seconds, because the timeout exception is caught below.
     */
    private suspend fun getGpsLocation() : Location? {
        if (!AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Logger.error("系统定位信息采集：gps采集失败，缺少定位权限")
            return null
        }
        val allProviders = getLocationManager()?.allProviders ?: return null
        if (allProviders.size == 0) {
            Logger.error("系统定位信息采集：无法取得当前定位")
            return null
        }
        if (allProviders.contains(LocationManager.GPS_PROVIDER)) {
            try {
                return withTimeout(5000){
                    // Only the listener resumes this continuation; if the request itself throws,
                    // the failure is logged and the coroutine waits until the timeout, which ends
                    // in null.
                    suspendCancellableCoroutine<Location?> {cont ->
                        try {
                            val listener = object : LocationListener {
                                override fun onLocationChanged(location: Location) {
                                    // After a timeout the continuation is cancelled, and this
                                    // check stops a late fix from resuming it.
                                    if (cont.isActive)
                                        cont.resume(location)
                                }

                                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

                                override fun onProviderEnabled(provider: String) {}

                                override fun onProviderDisabled(provider: String) {}

                            }
                            // Cancellation by the timeout removes the listener, so no update
                            // arrives after the caller has moved on.
                            cont.invokeOnCancellation { getLocationManager()?.removeUpdates(listener) }
                            // With a null Looper the callback is delivered on the calling thread's
                            // Looper.
                            getLocationManager()?.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, null)
                        }catch (ignore : Exception){
                            Logger.error("系统定位信息采集：单次GPS定位失败")
                        }
                    }
                }
            }catch (e : Exception){
                return null
            }
        }else {
            Logger.error("系统定位信息采集：无法取得GPS定位")
            return null
        }
    }

    /**
     * Follows the same flow and timeout as getGpsLocation for the network provider, without a
     * permission check at the start.
     */
    private suspend fun getNetworkLocation() : Location? {
        val allProviders = getLocationManager()?.allProviders ?: return null
        if (allProviders.size == 0) {
            Logger.error("系统定位信息采集：无法取得当前定位")
            return null
        }
        if (allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
            try {
                return withTimeout(5000){
                    suspendCancellableCoroutine<Location?> {cont ->
                        try {
                            val listener = object : LocationListener {
                                override fun onLocationChanged(location: Location) {
                                    if (cont.isActive)
                                        cont.resume(location)
                                }

                                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

                                override fun onProviderEnabled(provider: String) {}
                                override fun onProviderDisabled(provider: String) {}
                            }
                            cont.invokeOnCancellation { getLocationManager()?.removeUpdates(listener) }
                            getLocationManager()?.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, null)
                        }catch (ignore : Exception){
                            Logger.error("系统定位信息采集：单次网络定位失败")
                        }
                    }
                }
            }catch (e : Exception){
                return null
            }
        }else {
            Logger.error("系统定位信息采集：无法取得网络定位")
            return null
        }
    }

    /**
     * 系统定位信息采集：GPS卫星个数
     */
    @SuppressLint("MissingPermission")
    suspend fun getSatelliteCount(context: Context) : Int {
        // Returns -1 without permission or when getGpsState is not 1, the satellite count from the
        // first status callback, and 0 when the 5-second timeout or another exception is caught.
        setContext(context)
        if(!AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Logger.error("系统定位信息采集：gps状态获取失败，缺少定位权限")
            return -1
        }
        if (getGpsState(context) != 1) {
            Logger.error("系统定位信息采集：无法获取卫星信息")
            return -1
        }
        try {
            return withTimeout(5000){
                suspendCancellableCoroutine<Int> {cont ->
                    try {
                        // Returning without registering anything leaves the continuation pending,
                        // so this path ends in the timeout and returns 0.
                        if (getLocationManager() == null) return@suspendCancellableCoroutine
                        // From API 24 the GnssStatus callback is used; older releases use
                        // GpsStatus listeners.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            getLocationManager()?.let {
                                val callback = object : GnssStatus.Callback() {
                                    override fun onSatelliteStatusChanged(status: GnssStatus?) {
                                        super.onSatelliteStatusChanged(status)
                                        // Unregistering on the first callback means only one
                                        // status report is counted.
                                        getLocationManager()?.unregisterGnssStatusCallback(this)
                                        if (cont.isActive) {
                                            // A null status counts as 0 satellites.
                                            cont.resume(status?.satelliteCount ?: 0)
                                        }
                                    }
                                }
                                cont.invokeOnCancellation { getLocationManager()?.unregisterGnssStatusCallback(callback) }
                                it.registerGnssStatusCallback(callback)
                            }
                        } else {
                            getLocationManager()?.let {
                                val listener = object : GpsStatus.Listener {
                                    override fun onGpsStatusChanged(event: Int) {
                                        getLocationManager()?.removeGpsStatusListener(this)
                                        if (cont.isActive) {
                                            // The listener only gets an event code, so the count
                                            // is read from the manager's current GpsStatus and is
                                            // 0 if that status is null.
                                            cont.resume(getLocationManager()?.getGpsStatus(null)?.satellites?.count() ?: 0)
                                        }
                                    }
                                }
                                cont.invokeOnCancellation { getLocationManager()?.removeGpsStatusListener(listener) }
                                it.addGpsStatusListener(listener)
                            }
                        }
                    } catch (e: Exception) {
                        Logger.error("系统定位信息采集：获取卫星数量失败")
                    }
                }
            }
        } catch (e : Exception){
            return 0
        }
    }
}
