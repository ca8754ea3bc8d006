/*
 * Reads Wi-Fi state from the Android WifiManager: the currently connected access point, and a list
 * of nearby access points from a fresh scan. The scan path checks permissions, registers a
 * broadcast receiver, starts a scan and suspends until the receiver resumes the coroutine or a
 * 5-second timeout ends it with null. Scan entries are sorted strongest first, capped at a
 * caller-given count, and given wall-clock millisecond timestamps. The receiver is unregistered
 * after it handles a broadcast, or when the coroutine is cancelled.
 */
package com.cytavel.map.collection

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.SystemClock
import com.cytavel.publicbundle.logger.Logger
import com.yanzhenjie.permission.AndPermission
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class HLWiFiCollection {
    fun getWifiConnection(context: Context): HLWifiConnection? {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val connectionInfo = wifiManager?.connectionInfo
        // A non-null BSSID is the only test of being connected, so a returned object always has
        // isConnected set to true.
        val connected = connectionInfo?.bssid != null
        if (connected) {
            return HLWifiConnection(
                connected,
                connectionInfo?.ssid,
                connectionInfo?.bssid,
                connectionInfo?.rssi,
                connectionInfo?.linkSpeed
            )
        }
        // Reached when there is no WifiManager, no connection info, or no BSSID.
        return null
    }

    /**
     * Returns null when a permission is missing, the wait times out, the scan fails with an empty
     * cache, or an exception other than cancellation escapes; otherwise returns at most maxCount
     * entries.
     */
    suspend fun getWifiScanResults(context: Context, maxCount: Int): List<HLWiFiScanResult>? {
        if (!AndPermission.hasPermissions(context, Manifest.permission.CHANGE_WIFI_STATE)) {
            Logger.error("Wifi信息采集：Wifi采集失败，缺少Wifi权限")
            return null
        }
        // From API 29, scan results also need fine location permission, so the call stops early
        // without it.
        if (Build.VERSION.SDK_INT >= 29 && !AndPermission.hasPermissions(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            Logger.error("Wifi信息采集：Wifi采集失败，缺少定位权限")
            return null
        }
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val wifiScanResults = mutableListOf<ScanResult>()
        val intentFilter = IntentFilter()
        return try {
            // withTimeoutOrNull cancels the suspended block after 5000 ms and yields null instead
            // of throwing.
            return withTimeoutOrNull(5000L) {
                suspendCancellableCoroutine { continuation ->
                    val receiver = object : BroadcastReceiver() {
                        override fun onReceive(context: Context?, intent: Intent?) {
                            try {
                                // The extra is true when a new scan completed; false means the
                                // system holds only earlier results.
                                val success = intent?.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false) ?: false
                                if (success) {
                                    val results = wifiManager?.scanResults
                                    // Level is in dBm, so descending order puts the strongest
                                    // signal first; null entries count as -999 and sink to the
                                    // end.
                                    val sortedResults = results?.sortedByDescending { it?.level ?: -999 }
                                    sortedResults?.forEach {
                                        it ?: return@forEach
                                        // Keeps only the first maxCount entries; a maxCount of
                                        // zero or less yields an empty list.
                                        if (wifiScanResults.size < maxCount) {
                                            wifiScanResults.add(it)
                                        }
                                    }
                                    // ScanResult.timestamp is microseconds since boot, and
                                    // currentTimeMillis minus elapsedRealtime is the wall-clock
                                    // boot time; e.g. now 1000000 ms, elapsed 400000 gives boot
                                    // 600000, and 390000000 µs becomes 390000 ms, so 990000, ten
                                    // seconds ago.
                                    val list = wifiScanResults.map {
                                        HLWiFiScanResult(
                                            it.SSID,
                                            it.BSSID,
                                            it.level,
                                            System.currentTimeMillis() - SystemClock.elapsedRealtime() + it.timestamp / 1000
                                        )
                                    }
                                    Logger.error("Wifi信息采集：Wifi扫描成功")
                                    continuation.resume(list)
                                } else {
                                    // scan failure handling
                                    val results = wifiManager?.scanResults
                                    if (results.isNullOrEmpty()) {
                                        Logger.error("Wifi信息采集：Wifi扫描失败,缓存数据为空")
                                        continuation.resume(null)
                                        // Unregisters here because the early return skips the
                                        // shared unregister below.
                                        context?.unregisterReceiver(this)
                                        return
                                    } else {
                                        // Freshness of the cache is judged only by the first
                                        // entry's converted time.
                                        val timestamp = System.currentTimeMillis() - SystemClock.elapsedRealtime() + results[0].timestamp / 1000
                                        // Cached results older than 60 s are not used and the
                                        // coroutine is not resumed here, so the call ends when the
                                        // timeout returns null.
                                        if (System.currentTimeMillis() - timestamp > 60000) {
                                            Logger.error("Wifi信息采集：Wifi扫描失败,未采集数据")
                                        } else {
                                            val sortedResults = results.sortedByDescending {
                                                it?.level ?: -999
                                            }
                                            sortedResults.forEach {
                                                it ?: return@forEach
                                                if (wifiScanResults.size < maxCount) {
                                                    wifiScanResults.add(it)
                                                }
                                            }
                                            val list = wifiScanResults.map {
                                                HLWiFiScanResult(
                                                    it.SSID,
                                                    it.BSSID,
                                                    it.level,
                                                    System.currentTimeMillis() - SystemClock.elapsedRealtime() + it.timestamp / 1000
                                                )
                                            }
                                            Logger.error("Wifi信息采集：Wifi扫描失败，采集缓存数据")
                                            continuation.resume(list)
                                        }
                                    }
                                }
                                // Runs after either resume branch, so the receiver handles one
                                // broadcast.
                                context?.unregisterReceiver(this)
                            } catch (e: Exception) {
                                Logger.error("Wifi信息采集：Wifi扫描失败")
                            }
                        }
                    }

                    // On timeout or cancellation the receiver is removed; the exception from
                    // unregistering an already removed receiver is ignored.
                    continuation.invokeOnCancellation {
                        try {
                            context.unregisterReceiver(receiver)
                        } catch (e: Exception) {
                        }
                    }
                    intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                    try {
                        context.registerReceiver(receiver, intentFilter)
                        // The receiver is registered before startScan, so the completion broadcast
                        // arrives while it is listening.
                        wifiManager?.startScan()
                    } catch (e: Exception) {
                    }
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it reaches the caller; any other exception becomes null.
            throw e
        } catch (e: Exception) {
            null
        }
    }
}
