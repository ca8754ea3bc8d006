/*
 * Click handler for a matched order that fills the view model's current match data and opens the
 * driver order detail screen.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity

class OrderMatchClickAction(private val fragment: HitchDriverAuthSuccessFragmentNew, private val info: DriverMatchOrderInfo) : () -> Unit {
    override fun invoke() {
        val data = fragment.homeMatchVM.matchOrderListLD.value
        // With no loaded match list or no matchDriverInfo, the click does nothing.
        if (data != null) {
            data.matchDriverInfo?.let {
                it.matchOrder = info
                it.type = info.requestType
                it.index = info.index
                it.sortType = info.sortType
                // A non-positive hitchPercent keeps the previous value.
                if (0 < info.hitchPercent) {
                    it.hitchPercent = info.hitchPercent
                }
                // Turns off the fragment's refresh and remembers the journey id before leaving;
                // the detail screen uses request code 201.
                fragment.needRefresh = false
                fragment.pendingJourneyGuid = info.journeyId
                HitchOrderDetailDriverActivity.startFromFragment(fragment, it, requestCode = 201)
            }
        }
    }
}
