package com.cytavel.hitch.business.main.redpoint

import android.content.Context
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingList

/**
 * The red points of the orders in progress: an order whose status changed since the list was last
 * loaded gets a red point, which stays until the user opens the order ([clearRedPoint]). The last
 * status seen and the pending points are kept in the hitch preferences.
 */
object MainRedPointManager {

    private const val KEY_STATUS = "hitch_red_point_status_"
    private const val KEY_PENDING = "hitch_red_point_pending_"
    private const val NO_STATUS = Int.MIN_VALUE

    /** Marks [showRedPoint][com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo.showRedPoint] on each order of [data]; returns [data]. */
    @JvmStatic
    fun markRedPoints(data: PassengerProcessingList): PassengerProcessingList {
        val sp = HitchSPConfig.defaultSpHandle
        data.list?.forEach { info ->
            val guid = (info.passengerJourneyGuid ?: info.orderGuid).orEmpty()
            if (guid.isEmpty()) return@forEach
            val last = sp.getInt(KEY_STATUS + guid, NO_STATUS)
            if (last != NO_STATUS && last != info.status) sp.putBoolean(KEY_PENDING + guid, true)
            sp.putInt(KEY_STATUS + guid, info.status)
            info.showRedPoint = info.showRedPoint || sp.getBoolean(KEY_PENDING + guid, false)
        }
        return data
    }

    /** The processing list as the home pages show it: its orders with their red points. */
    @JvmStatic
    fun convertProcessingList(data: PassengerProcessingList): PassengerProcessingList = markRedPoints(data)

    /** The user opened the order [guid]: its red point goes. */
    @JvmStatic
    fun clearRedPoint(context: Context, guid: String?) {
        if (guid.isNullOrEmpty()) return
        HitchSPConfig.defaultSpHandle.remove(KEY_PENDING + guid)
    }
}
