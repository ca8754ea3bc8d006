/*
 * Builds one tracking event for a lost driver location and passes it to HiUBT, with every business
 * field stored as a string.
 */
package com.cytavel.mapcommon.util

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

class MapUbtUtil {


    fun trackShowLostDriverLocation(dOrderId: String? = "",
                                    pOrderId: String? = "",
                                    timestamp: Long? = System.currentTimeMillis(),
                                    abType: Int) {
        val ubtEvent = BasePointUbtEvent("sctx.pax.showLostDriverLocation", "ecoexpress")

        with(ubtEvent) {
            putBusinessInfo("dOrderId", dOrderId)
            putBusinessInfo("pOrderId", pOrderId)
            // A null timestamp is written as the text "null", because toString on a nullable Long
            // does not throw.
            putBusinessInfo("timestamp", timestamp.toString())
            putBusinessInfo("abType", abType.toString())
            HiUBT.getInstance().track(this)
        }
    }
}
