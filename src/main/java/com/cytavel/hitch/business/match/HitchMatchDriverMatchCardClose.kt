/*
 * Dismisses a match card by removing it from the adapter, then records the driver's guid in a
 * comma-separated string stored under the match-card key unless the string already contains it.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.config.HitchSPConfig

class HitchMatchDriverMatchCardClose(val activity: HitchMatchDriverActivity, val position: Int): ()-> Unit {

    override fun invoke() {
        activity.adapter.remove(position)
        // A missing guid becomes "", and contains("") is always true, so nothing is saved in that
        // case.
        val driverGuid = activity.presenter.matchDriverInfo?.driverGuid ?: ""
        val matchCardList = HitchSPConfig.getCreateSpHandle(activity).getString(HitchSPConfig.driverMatchCardKey()) ?: ""
        if (!matchCardList.contains(driverGuid)) {
            val newList = StringBuilder(matchCardList)
            // The comma goes before each guid, so an empty store plus guid g1 becomes ",g1".
            newList.append(",$driverGuid")
            HitchSPConfig.getCreateSpHandle(activity).putString(HitchSPConfig.driverMatchCardKey(), newList.toString())
        }
    }
}
