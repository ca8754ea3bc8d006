package com.cytavel.map.sctx.utils

import android.content.Context
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.sctx.HLSCTXConstant
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.overlay.HLRoutePoint
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/** Helpers of the shared-trip map: request signing, event details, route geometry. */
object HLSCTXUtils {

    /**
     * The signature the SCTX service checks a request's arg0 with: hex HMAC-SHA256 of the exact
     * JSON text, keyed with the app's key.
     */
    @JvmStatic
    fun sign(arg0: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(HLSCTXConstant.APP_KEY.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        return mac.doFinal(arg0.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }

    /** The map's error code for the SCTX service's give-up code (70005 -> 5003, 70006 -> 5005, others 5004). */
    @JvmStatic
    fun toErrorCode(infoCode: Int): Int = when (infoCode) {
        HLSCTXConstant.ERROR_CODE_70005 -> HLSCTXConstant.ERROR_CODE_5003
        HLSCTXConstant.ERROR_CODE_70006 -> HLSCTXConstant.ERROR_CODE_5005
        else -> HLSCTXConstant.ERROR_CODE_5004
    }

    /** The route manager's order state for a passenger status (1 to pickup, 2 waiting, 3 on trip, 4 over, 0 none). */
    @JvmStatic
    fun getSCTXOrderStatus(status: String): Int = when (status) {
        HLSCTXConstant.STATE_PICKUP_PASSENGER -> HLSCTXConstant.TYPE_1
        HLSCTXConstant.STATE_WAITING_PASSENGER -> HLSCTXConstant.TYPE_2
        HLSCTXConstant.STATE_SEND_PASSENGER -> HLSCTXConstant.TYPE_3
        HLSCTXConstant.STATE_FINISH, HLSCTXConstant.STATE_CANCEL -> HLSCTXConstant.TYPE_4
        else -> HLSCTXConstant.TYPE_0
    }

    /** The points of a step's "lng,lat;lng,lat" polyline, each with the step's traffic [status]. */
    @JvmStatic
    fun toRoutePoints(polyline: String?, status: Int): List<HLRoutePoint> =
        polyline.orEmpty().split(";").mapNotNull { pair ->
            val parts = pair.split(",")
            val lng = parts.getOrNull(0)?.trim()?.toDoubleOrNull()
            val lat = parts.getOrNull(1)?.trim()?.toDoubleOrNull()
            if (lat == null || lng == null) null else HLRoutePoint(lat, lng, status)
        }

    @JvmStatic
    fun calculateDistance(from: LatLng, to: LatLng): Float = AMapUtils.calculateLineDistance(from, to)

    /** Meters from [from] to [to], and the heading there in degrees clockwise from north. */
    @JvmStatic
    fun getDistanceAndBearing(from: LatLng, to: LatLng): Pair<Float, Float> {
        val distance = calculateDistance(from, to)
        val lat1 = Math.toRadians(from.latitude)
        val lat2 = Math.toRadians(to.latitude)
        val dLng = Math.toRadians(to.longitude - from.longitude)
        val y = sin(dLng) * cos(lat2)
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLng)
        val bearing = ((Math.toDegrees(atan2(y, x)) + 360) % 360).toFloat()
        return Pair(distance, bearing)
    }

    @JvmStatic
    fun getBitmapDescriptor(context: Context, resId: Int): BitmapDescriptor = BitmapDescriptorFactory.fromResource(resId)

    /** The passenger side's event details. */
    @JvmStatic
    fun getUbtParams(order: HLSCTXPaxOrderEntity?): HashMap<String, String> = hashMapOf(
        "role" to HLSCTXConstant.ROLE_PAX,
        "businessType" to (order?.businessType ?: ""),
        "subBusiness" to (order?.subBusiness ?: ""),
        "driverOrderId" to (order?.driverOrderId ?: ""),
        "paxOrderId" to (order?.paxOrderInfo?.paxOrderId ?: ""),
        "orderStatus" to (order?.paxOrderInfo?.orderStatus ?: "")
    )

    @JvmStatic
    fun buildBusinessInfo(order: HLSCTXPaxOrderEntity?): HashMap<String, String> =
        getUbtParams(order).apply { put("platform", HLSCTXConstant.PLATFORM_NAME) }

    /** The driver side's event details. */
    @JvmStatic
    fun getBaseParams(order: HLSCTXDriverOrderEntity?): Map<String, String> = mapOf(
        "role" to HLSCTXConstant.ROLE_DRIVER,
        "businessType" to (order?.businessType ?: ""),
        "subBusiness" to (order?.subBusiness ?: ""),
        "driverOrderId" to (order?.driverOrderId ?: ""),
        "driverUserId" to (order?.driverUserId ?: "")
    )

    @JvmStatic
    fun toMap(order: HLSCTXDriverOrderEntity): Map<String, String> = getBaseParams(order)

    /** The orders and their passengers' statuses, as JSON. */
    @JvmStatic
    fun translateOrders(orders: List<HLSCTXDriverOrderEntity>): String = GsonUtils.toJson(orders.map { order ->
        mapOf(
            "driverOrderId" to order.driverOrderId,
            "paxList" to order.paxList.map { mapOf("paxOrderId" to it.paxOrderId, "orderStatus" to it.orderStatus) }
        )
    })
}
