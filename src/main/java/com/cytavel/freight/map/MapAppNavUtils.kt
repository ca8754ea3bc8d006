package com.cytavel.freight.map

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.cytavel.publicbundle.logger.Logger

/**
 * 拉起第三方地图 app 导航（高德、百度、腾讯）。
 * build*Params 生成目的地 uri，起点为空时由地图 app 使用当前位置；open* 以该 uri 打开对应 app。
 * navMode：1 驾车（默认），2 步行，3 骑行。
 */
object MapAppNavUtils {

    private const val TAG = "MapAppNavUtils"

    const val PACKAGE_GAODE = "com.autonavi.minimap"
    const val PACKAGE_BAIDU = "com.baidu.BaiduMap"
    const val PACKAGE_QQ = "com.tencent.map"

    private const val SOURCE = "freight"

    fun buildGaodeParams(startLat: String, startLon: String, endLat: String, endLon: String, endName: String): String {
        val sb = StringBuilder("amapuri://route/plan/?sourceApplication=").append(SOURCE)
        if (!TextUtils.isEmpty(startLat) && !TextUtils.isEmpty(startLon)) {
            sb.append("&slat=").append(startLat).append("&slon=").append(startLon)
        }
        sb.append("&dlat=").append(endLat)
            .append("&dlon=").append(endLon)
            .append("&dname=").append(Uri.encode(endName))
            .append("&dev=0")
        return sb.toString()
    }

    fun buildBaiduParams(startLat: String, startLon: String, endLat: String, endLon: String, endName: String): String {
        val sb = StringBuilder("baidumap://map/direction?")
        if (!TextUtils.isEmpty(startLat) && !TextUtils.isEmpty(startLon)) {
            sb.append("origin=latlng:").append(startLat).append(",").append(startLon).append("&")
        }
        sb.append("destination=").append(Uri.encode("latlng:$endLat,$endLon|name:$endName"))
            .append("&coord_type=gcj02")
            .append("&src=").append(SOURCE)
        return sb.toString()
    }

    fun buildQQParams(startLat: String, startLon: String, endLat: String, endLon: String, endName: String): String {
        val sb = StringBuilder("qqmap://map/routeplan?")
        if (!TextUtils.isEmpty(startLat) && !TextUtils.isEmpty(startLon)) {
            sb.append("fromcoord=").append(startLat).append(",").append(startLon).append("&")
        } else {
            sb.append("from=").append(Uri.encode("我的位置")).append("&")
        }
        sb.append("to=").append(Uri.encode(endName))
            .append("&tocoord=").append(endLat).append(",").append(endLon)
            .append("&referer=").append(SOURCE)
        return sb.toString()
    }

    fun openGaodeMap(context: Context, params: String, navMode: Int) {
        // 高德 t：0 驾车，2 步行，3 骑行
        val t = when (navMode) {
            2 -> 2
            3 -> 3
            else -> 0
        }
        open(context, PACKAGE_GAODE, "$params&t=$t")
    }

    fun openBaiduMap(context: Context, params: String, navMode: Int) {
        val mode = when (navMode) {
            2 -> "walking"
            3 -> "riding"
            else -> "driving"
        }
        open(context, PACKAGE_BAIDU, "$params&mode=$mode")
    }

    fun openQQMap(context: Context, params: String, navMode: Int) {
        val type = when (navMode) {
            2 -> "walk"
            3 -> "bike"
            else -> "drive"
        }
        open(context, PACKAGE_QQ, "$params&type=$type")
    }

    private fun open(context: Context, packageName: String, uri: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            intent.setPackage(packageName)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.error(TAG, "open $packageName failed: ${e.message}")
        }
    }
}
