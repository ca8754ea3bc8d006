package com.cytavel.mapbundle.util

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Converts points between WGS84 (GPS), GCJ02 (China's offset system) and BD09 (Baidu's), with the
 * published Krasovsky-ellipsoid offset formulas. Points outside China are left as they are by the
 * GCJ02 offset.
 */
object HLCoordinateUtils {
    private const val A = 6378245.0
    private const val EE = 0.00669342162296594323
    private const val X_PI = PI * 3000.0 / 180.0

    private fun outOfChina(lat: Double, lng: Double) = lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271

    private fun transformLat(x: Double, y: Double): Double {
        var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
        ret += (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    private fun transformLng(x: Double, y: Double): Double {
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0
        ret += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
        return ret
    }

    private fun offset(lat: Double, lng: Double): Pair<Double, Double> {
        var dLat = transformLat(lng - 105.0, lat - 35.0)
        var dLng = transformLng(lng - 105.0, lat - 35.0)
        val radLat = lat / 180.0 * PI
        var magic = sin(radLat)
        magic = 1 - EE * magic * magic
        val sqrtMagic = sqrt(magic)
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI)
        dLng = (dLng * 180.0) / (A / sqrtMagic * cos(radLat) * PI)
        return Pair(dLat, dLng)
    }

    @JvmStatic
    fun wgs84ToGcj02(point: HLCoordinate): HLCoordinate {
        if (outOfChina(point.latitude, point.longitude)) return point
        val (dLat, dLng) = offset(point.latitude, point.longitude)
        return HLCoordinate(point.latitude + dLat, point.longitude + dLng)
    }

    @JvmStatic
    fun gcj02ToWgs84(point: HLCoordinate): HLCoordinate {
        if (outOfChina(point.latitude, point.longitude)) return point
        val (dLat, dLng) = offset(point.latitude, point.longitude)
        return HLCoordinate(point.latitude - dLat, point.longitude - dLng)
    }

    @JvmStatic
    fun gcj02ToBd09(point: HLCoordinate): HLCoordinate {
        val x = point.longitude
        val y = point.latitude
        val z = sqrt(x * x + y * y) + 0.00002 * sin(y * X_PI)
        val theta = atan2(y, x) + 0.000003 * cos(x * X_PI)
        return HLCoordinate(z * sin(theta) + 0.006, z * cos(theta) + 0.0065)
    }

    @JvmStatic
    fun bd09ToGcj02(point: HLCoordinate): HLCoordinate {
        val x = point.longitude - 0.0065
        val y = point.latitude - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * X_PI)
        val theta = atan2(y, x) - 0.000003 * cos(x * X_PI)
        return HLCoordinate(z * sin(theta), z * cos(theta))
    }

    @JvmStatic
    fun wgs84ToBd09(point: HLCoordinate): HLCoordinate = gcj02ToBd09(wgs84ToGcj02(point))
}
