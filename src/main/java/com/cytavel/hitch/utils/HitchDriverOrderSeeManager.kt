package com.cytavel.hitch.utils

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo

/**
 * The passenger orders the driver opened from a list, so that lists can show them as seen: the last [MAX_SEEN]
 * journeys, kept across starts.
 */
object HitchDriverOrderSeeManager {

    private const val SP_NAME = "hitch_driver_order_see"
    private const val KEY_SEEN = "seen_journeys"
    private const val MAX_SEEN = 50

    private var prefs: SharedPreferences? = null
    private val seen = LinkedHashSet<String>()

    @JvmStatic
    fun init(context: Context?) {
        val p = context?.applicationContext?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE) ?: return
        prefs = p
        synchronized(seen) {
            seen.clear()
            p.getString(KEY_SEEN, "").orEmpty().split(',').filter { it.isNotEmpty() }.forEach { seen.add(it) }
        }
    }

    /** The driver opened [info]: it is marked seen and remembered. */
    @JvmStatic
    fun markOrderHasSee(info: DriverMatchOrderInfo) {
        info.hasSee = true
        val journeyId = info.journeyId
        if (journeyId.isNullOrEmpty()) return
        val text = synchronized(seen) {
            seen.remove(journeyId)
            seen.add(journeyId)
            while (seen.size > MAX_SEEN) seen.remove(seen.first())
            seen.joinToString(",")
        }
        prefs?.edit()?.putString(KEY_SEEN, text)?.apply()
    }

    /** True when the driver opened the journey [journeyId] before. */
    @JvmStatic
    fun isOrderSeen(journeyId: String?): Boolean = journeyId != null && synchronized(seen) { seen.contains(journeyId) }
}
