package com.cytavel.map.sctx.driver

import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXPosition

/**
 * The point a driver order heads for now: the pickup of a passenger still to be picked up, else
 * the drop-off of a passenger on board; the lowest point sequence first. Null when none is left.
 */
internal fun HLSCTXDriverOrderEntity.nextTarget(): HLSCTXPosition? {
    val points = paxList.mapNotNull { pax ->
        when (pax.orderStatus) {
            "PICKUP_PASSENGER", "WAITING_PASSENGER" -> pax.startPos
            "SEND_PASSENGER", "UPDATE_END" -> pax.endPos
            else -> null
        }
    }
    return points.minByOrNull { it.pointSequence }
}
