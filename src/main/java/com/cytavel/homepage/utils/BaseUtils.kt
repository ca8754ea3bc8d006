/*
 * Builds the device and identity fields that home-page tracking events carry. fillBasePointInfo
 * and fillUbtInfo write the same four identifiers, Android ID, IMEI, client ID and OAID, onto two
 * event types, while getDeviceInfoMap gathers build and OS fields. The identifier getters return
 * an empty string for a null context or a missing value. The OAID is cached in the home-page
 * shared preferences after its first successful lookup.
 */
package com.cytavel.homepage.utils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.deviceinfo.PrivacyMeta
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.homepage.HomeCache
import java.util.HashMap

/**
 * Returns the API level as text, or an empty string if reading it throws.
 */
fun getSdkVersion(): String {
    return try {
        Build.VERSION.SDK_INT.toString()
    } catch (e: Exception) {
        ""
    }
}

/**
 *
 * 获取androidid
 */
fun getAndroidId(context: Context?): String {

    // A null result from PrivacyMeta also becomes an empty string.
    return if (context == null) {
        ""
    } else PrivacyMeta.getAndroidId(context) ?: ""
}

/**
 * 打点基础参数
 */
fun fillBasePointInfo(pointUbtEvent: BasePointUbtEvent, context: Context) {
    // Same four keys as fillUbtInfo, written as properties instead of business info.
    pointUbtEvent.addProperty("androidid", getAndroidId(context))
    pointUbtEvent.addProperty("imei", getImei(context))
    pointUbtEvent.addProperty("clientid", HomeCache.getClientId(context))
    pointUbtEvent.addProperty("oaid", getOaid(context))

}

/**
 * The context may be null here; the three local getters then write empty strings.
 */
fun fillUbtInfo(pointUbtEvent: BaseUbtEvent, context: Context?) {
    pointUbtEvent.putBusinessInfo("androidid", getAndroidId(context))
    pointUbtEvent.putBusinessInfo("imei", getImei(context))
    pointUbtEvent.putBusinessInfo("clientid", HomeCache.getClientId(context))
    pointUbtEvent.putBusinessInfo("oaid", getOaid(context))

}

/**
 * 获取项目中的imei
 */
fun getImei(context: Context?): String {
    return if (context == null) {
        ""
    } else PrivacyMeta.getImei(context) ?: ""
}

fun hasStoredData(): Boolean {
    // True only when the user accessor holds a non-empty token.
    val data = DBAccessor.getInstance().getUserAccessor().getToken()
    return !TextUtils.isEmpty(data)
}

fun getOaid(context: Context?): String {
    if (context == null) {
        return ""
    }
    var oaid = getHomePageSpHandle(context).getString("home_oaid", "")
    // An empty lookup result is stored too, so the next call sees an empty cache and asks
    // DeviceInfoUtil again.
    if (oaid.isNullOrEmpty()) {
        oaid = DeviceInfoUtil.getInstance().getOaid() ?: ""
        getHomePageSpHandle(context).putString("home_oaid", oaid)
    }
    return oaid
}

fun isHarmonyOs(context: Context?): Boolean {
    if (context == null) return false
    return try {
        // If the system has no such resource, getIdentifier returns 0 and getString throws, which
        // the catch turns into false.
        val brandId = Resources.getSystem().getIdentifier("config_os_brand", "string", "android")
        context.getString(brandId) == "harmony"
    } catch (t: Throwable) {
        false
    }
}

fun getOsBrand(context: Context?): String {
    return if (isHarmonyOs(context)) "HARMONY" else "ANDROID"
}

fun getDeviceInfoMap(context: Context?): HashMap<String, String> {
    val map = hashMapOf<String, String>()
    map["manufacturer"] = Build.MANUFACTURER
    map["deviceBrand"] = Build.BRAND
    map["osVersion"] = Build.VERSION.RELEASE
    map["buildVersionInt"] = getSdkVersion()
    map["deviceModel"] = Build.MODEL
    map["osBrand"] = getOsBrand(context)
    map["systemCode"] = "62"
    map["appVersion"] = AppUtils.getVersionName(context)
    return map
}

/**
 * 设备型号
 */
fun getDeviceModel(context: Context?): String = Build.MODEL ?: ""
