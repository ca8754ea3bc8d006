package com.cytavel.hitch.business.securitycenter.audiorecord

import android.content.Context
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.securitycenter.model.entity.AutoAudioRecordEntity
import java.util.Calendar

/**
 * The user's automatic recording setting (in the city and across cities, each with an optional
 * time window "HH:mm"), and the passenger's orders it is checked against.
 */
object AutoAudioRecordManager {

    private var appContext: Context? = null
    private var setting: AutoAudioRecordEntity? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun updateSetting(setting: AutoAudioRecordEntity?) {
        this.setting = setting
    }

    /** Checks the passenger's orders in progress against the setting. */
    fun refreshRecordOrders(list: List<PassengerProcessingInfo>?) {
        val context = appContext ?: return
        HitchAudioRecordManager.checkPassengerOrders(context, list.orEmpty())
    }

    /** Automatic recording is on for a trip in the city or across cities, now. */
    fun isAutoRecordOn(crossCity: Boolean): Boolean {
        val s = setting ?: return false
        return if (crossCity) {
            s.crossStatus == 1 && inWindow(s.crossStartTime, s.crossEndTime)
        } else {
            s.innerStatus == 1 && inWindow(s.innerStartTime, s.innerEndTime)
        }
    }

    private fun minutes(hhmm: String?): Int? {
        val parts = hhmm?.split(":") ?: return null
        if (parts.size < 2) return null
        val h = parts[0].toIntOrNull() ?: return null
        val m = parts[1].toIntOrNull() ?: return null
        return h * 60 + m
    }

    private fun inWindow(start: String?, end: String?): Boolean {
        val from = minutes(start) ?: return true
        val to = minutes(end) ?: return true
        val now = Calendar.getInstance().let { it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE) }
        return if (from <= to) now in from..to else now >= from || now <= to
    }
}
