/*
 * Opens an order detail page for an unpaid journey, choosing the page by the journey's role.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper

class UnpaidJourneyRouter(private val context: Context) : (UnpaidJourneyItem) -> Unit {

    override fun invoke(it: UnpaidJourneyItem) {
        // Role 1 opens the passenger detail with paxJourneyGuid and -1, role 2 opens the driver
        // detail with both guids, and any other role does nothing.
        when (it.role) {
            1 -> HitchOrderDetailPassengerActivityHelper.openOrderDetail(context, it.paxJourneyGuid, -1)
            2 -> HitchOrderDetailDriverActivity.startByGuids(context, it.paxJourneyGuid, it.driverJourneyGuid)
        }
    }
}
