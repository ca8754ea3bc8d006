package com.cytavel.hitch.business.match

import android.content.Context
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper

/**
 * The passenger's matching page (drivers on the way of a trip that waits for one); it is a
 * Flutter page. [source] tells where it was opened from (1 right after publishing, 2 a trip the
 * system made again).
 */
object HitchMatchPaxManager {

    const val PAGE_MATCH = "/hitch/passenger/match"
    const val PAGE_CREATE_ORDER = "/hitch/passenger/createOrder"

    @JvmStatic
    suspend fun startMatch(context: Context, orderGuid: String, source: Int = 0, journeyType: Int = 1) {
        if (orderGuid.isEmpty()) return
        FlutterOpenHelper.open(
            context, PAGE_MATCH,
            mapOf("orderGuid" to orderGuid, "source" to source, "journeyType" to journeyType)
        )
    }

    /** Opens the order page of the trip [orderGuid] the chat is about, to invite the driver. */
    @JvmStatic
    fun sendCreateOrderMessage(context: Context, orderGuid: String, biz: Int = 1) {
        if (orderGuid.isEmpty()) return
        FlutterOpenHelper.open(context, PAGE_CREATE_ORDER, mapOf("orderGuid" to orderGuid, "biz" to biz))
    }
}
