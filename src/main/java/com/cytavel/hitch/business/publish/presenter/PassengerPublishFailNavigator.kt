/*
 * Opens the passenger order detail for an unpaid journey, using the presenter's context and the
 * journey's paxJourneyGuid, with -1 as the last argument.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper

internal class PassengerPublishFailNavigator(private val presenter: HitchPublishPassengerMainPresenterImpl) :
    (UnpaidJourneyItem) -> Unit {
    override fun invoke(it: UnpaidJourneyItem) {
        HitchOrderDetailPassengerActivityHelper.openOrderDetail(
            presenter.context,
            it.paxJourneyGuid,
            -1
        )
    }
}
