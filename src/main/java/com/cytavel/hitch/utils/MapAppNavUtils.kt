package com.cytavel.hitch.utils

import android.content.Context
import android.content.pm.PackageManager

/** Which map apps for navigation the phone has: Gaode (Amap), Baidu and Tencent maps. */
object MapAppNavUtils {

    const val PACKAGE_GAODE = "com.autonavi.minimap"
    const val PACKAGE_BAIDU = "com.baidu.BaiduMap"
    const val PACKAGE_TENCENT = "com.tencent.map"

    @JvmStatic
    fun isGaodeInstalled(context: Context?): Boolean = isInstalled(context, PACKAGE_GAODE)

    @JvmStatic
    fun isBaiduInstalled(context: Context?): Boolean = isInstalled(context, PACKAGE_BAIDU)

    @JvmStatic
    fun isTencentInstalled(context: Context?): Boolean = isInstalled(context, PACKAGE_TENCENT)

    private fun isInstalled(context: Context?, packageName: String): Boolean {
        context ?: return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
