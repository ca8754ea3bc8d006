/*
 * Dismisses a share card. It appends the driver's guid to the comma-separated string under the
 * share-card key unless the string already contains it, then removes the card from the adapter.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.config.HitchSPConfig

class HitchMatchDriverShareCardClose(val activity: HitchMatchDriverActivity, val position: Int): ()-> Unit {

    override fun invoke() {
        val driverGuid = activity.presenter.matchDriverInfo?.driverGuid ?: ""
        // The "" default makes a missing key read as empty, and an empty guid is never appended
        // because contains("") is true.
        val recommendCardList = HitchSPConfig.getCreateSpHandle(activity).getString(HitchSPConfig.driverMatchShareCardKey(), "")
        if (!recommendCardList.contains(driverGuid)) {
            val newList = StringBuilder(recommendCardList)
            newList.append(",$driverGuid")
            HitchSPConfig.getCreateSpHandle(activity).putString(HitchSPConfig.driverMatchShareCardKey(), newList.toString())
        }
        activity.adapter.remove(position)
    }
}
