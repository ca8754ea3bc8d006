/*
 * Gathers small stateless helpers for the hitch screens: geographic bearing math, dp-to-pixel
 * conversion from a lazily read screen density, JSON serialization of maps and chat messages,
 * parsing of a web-page health-statement callback, and system checks for notifications, location
 * providers, the status bar height and an installed package. Only the density value is shared
 * state. It is read once from the system resources on first use and reused by getDensity and both
 * dp converters. No helper depends on another being called first.
 */
package com.cytavel.hitch.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.res.Resources
import android.location.LocationManager
import androidx.core.app.NotificationManagerCompat
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.hybrid.model.CommonHybridToNativeData
import com.cytavel.hitch.hybrid.model.Result
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.utils.JsonUtils
import org.codehaus.jackson.type.TypeReference
import com.jingyao.freight.R
import org.codehaus.jackson.map.ObjectMapper
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Read from the system resources rather than an activity context, so it reflects the device's
 * screen density. Being lazy, it is read only on the first conversion.
 */
private val density: Number by lazy { Resources.getSystem().displayMetrics.density }

//计算两地理坐标的夹角 北方向为0
//lon1，lat1是原点坐标
//lon2，lat2是输入坐标
fun calculateBearing(
    lon1: Double,
    lat1: Double,
    lon2: Double,
    lat2: Double
): Double {

    // The result is a forward azimuth measured clockwise from north. For example, an origin at (0,
    // 0) and a point at lon -1, lat 0 give y < 0 and x = 0, so atan2 yields -90 degrees, which
    // becomes 270 (due west).
    val deltaLng = Math.toRadians(lon2 - lon1)
    val y = sin(deltaLng) * cos(Math.toRadians(lat2))
    val x = cos(Math.toRadians(lat1)) * sin(Math.toRadians(lat2)) - sin(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * cos(deltaLng)

    // atan2 returns radians in -π..π, so after conversion the bearing lies in -180..180 and needs
    // the wrap below.
    val originBearing = atan2(y, x)
    val bearing = Math.toDegrees(originBearing)

    // Bearing is now converted to a compass bearing between 0 to 360 degrees
    return if (bearing < 0 ) bearing+360 else bearing
}

fun getDensity() = density.toFloat()

/**
 * The receiver is truncated to Int before scaling, so fractional dp are lost. With density 3,
 * 1.5.dpToPxInt() gives 3, not 4.5 or 4.
 */
fun Number.dpToPxInt(): Int {
    return (this.toInt() * getDensity()).toInt()
}

/**
 * Keeps the fractional part of both the receiver and the product, unlike dpToPxInt.
 */
fun Number.dpToPxFloat(): Float {
    return this.toFloat() * getDensity()
}


// 获取高德地图静态图URL
fun getStaticMapUrl(lat: String, lon: String): String {
    // Longitude comes before latitude inside the marker segment, so callers pass lat and lon in
    // the opposite order to how they appear in the URL.
    return "https://restapi.amap.com/v3/staticmap?markers=-1,https://static-cdn.example/resource/mini-pro/hitch/position_marker.png,0:$lon,$lat&&scale=2&zoom=17&key=YOUR_AMAP_KEY"
}

/**
 * Any serialization failure is swallowed and reported as an empty string, so callers cannot tell
 * an error apart from an empty result.
 */
inline fun <T: Any, R: Any?> Map<T, R>.toJson(): String {
    return try {
        ObjectMapper().writeValueAsString(this)
    } catch (e: Exception) {
        ""
    }
}

/**
 * Nullable text fields become "" and implicit becomes false, so those keys never carry null into
 * the JSON. The remaining fields are passed through unchanged.
 */
inline fun ImMessage.imMessageToMap(): Map<String, Any?> {
    return mapOf(
        "avatarIndex" to avatarIndex,
        "avatarUrl" to avatarUrl,
        "bizType" to bizType,
        "data" to (data ?: ""),
        "driverOrderGuid" to (driverOrderGuid ?: ""),
        "fromAvatarIndex" to fromAvatarIndex,
        "fromAvatarUrl" to (fromAvatarUrl ?: ""),
        "fromNickname" to (fromNickname ?: ""),
        "fromUserGuid" to (fromUserGuid ?: ""),
        "id" to id,
        "ignore" to ignore,
        "implicit" to (implicit ?: false),
        "localRead" to localRead,
        "localState" to localState,
        "msgId" to (msgId ?: ""),
        "msgTime" to msgTime,
        "myUserGuid" to (myUserGuid ?: ""),
        "nickName" to nickName,
        "os" to os,
        "passengerOrderGuid" to (passengerOrderGuid ?: ""),
        "quickMsgType" to quickMsgType,
        "readReceipt" to readReceipt,
        "showTime" to showTime,
        "toAvatarIndex" to toAvatarIndex,
        "toAvatarUrl" to (toAvatarUrl ?: ""),
        "toNickName" to (toNickName ?: ""),
        "toUserGuid" to (toUserGuid ?: ""),
        "ts" to ts,
        "type" to type
    )
}

inline fun HashMap<String, out Any>.toJson(): String {
    return try {
        ObjectMapper().writeValueAsString(this)
    } catch (e: Exception) {
        ""
    }
}

/**
 * 展示时显示弹窗
 */
fun showOrderTimeWarnDialog(context: Context, callback: (() -> Unit)? = null) {
    // Only the positive button runs the optional callback. The negative handler is empty.
    HitchSimpleDialog(context).Builder()
        .setTitle(context.getString(R.string.hitch_dialog_no_contact_service_tips1))
        .setPositiveText(context.getString(R.string.hitch_order_customer_service))
        .setNegativeText(context.getString(R.string.hitch_cancel))
        .setPositiveClick(
            {
                callback?.invoke()
            }
        )
        .setNegativeClick(
            {

            }
        )
        .build()
        .show()
}

fun isNotificationEnabled(context: Context): Boolean {
    var mNotificationManager = NotificationManagerCompat.from(context)
    return mNotificationManager.areNotificationsEnabled()
}

// 解析H5回传的健康声明结果，success为"1"时视为成功
fun isHealthStatementSuccess(event: CommonPostEvent):Boolean {
    var isSuccess = false
    // Null or empty data skips parsing, so the result stays false.
    event.data?.takeIf { it.isNotEmpty() }?.let {
        val hybridEvent =
            JsonUtils.fromJson(
                it,
                object : TypeReference<CommonHybridToNativeData<Result>>() {}
            )
        hybridEvent?.run {
            // Only the healthStatementCallback action is considered. A null parse result or any
            // other action leaves the result false.
            if (this?.action == "healthStatementCallback") {
                data?.run {
                    // Success requires the exact string "1". Other values such as "true" or "0"
                    // count as failure.
                    if (!success.isNullOrEmpty() && "1" == success) {
                        isSuccess = true
                    } else {
                        isSuccess = false
                    }
                }
            }
        }
    }
    return isSuccess
}

/**
 * 获得状态栏的高度
 * */
fun getStatusBarHeight(context: Context): Int {
    val resources = context.resources
    // Looks up the platform's own dimension resource. getIdentifier returns 0 when it is absent,
    // which is why 0 is returned as the fallback height.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else 0
}

inline fun isLocationEnabled(context: Context): Boolean {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    var gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    var networkStatus = locationManager
        .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    // Either provider being on counts as enabled, so network-only location still returns true.
    return gpsStatus || networkStatus
}

inline fun isWeChatInstalled(context: Context): Boolean {
    // Scans every installed package for one fixed package name. The loop stops at the first match.
    val packages: List<PackageInfo>? = context.packageManager.getInstalledPackages(0)
    if (packages != null) {
        for (i in packages.indices) {
            val packageInfo = packages[i]
            if (packageInfo.packageName == "com.tencent.mm") {
                return true
            }
        }
    }
    return false
}
