/*
 * Opens the order detail screen for an unpaid journey item, using the presenter's context to start
 * it. The item's role picks the screen: role 1 opens the passenger detail with only the passenger
 * journey guid, and role 2 opens the driver detail with both guids.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper

internal class DriverPublishFailAction(
        private val presenter: HitchDriverSuccessPresenterImpl
) : (UnpaidJourneyItem) -> Unit {

    override fun invoke(it: UnpaidJourneyItem) {
        // Any role other than 1 or 2 matches no branch, so nothing opens for that item.
        when (it.role) {
            // passenger journey
            1 -> {
                HitchOrderDetailPassengerActivityHelper.openOrderDetail(presenter.context, it.paxJourneyGuid, -1)
            }
            // driver journey
            2 -> {
                HitchOrderDetailDriverActivity.startByGuids(
                        presenter.context,
                        it.paxJourneyGuid,
                        it.driverJourneyGuid
                )
            }
        }
    }
}
