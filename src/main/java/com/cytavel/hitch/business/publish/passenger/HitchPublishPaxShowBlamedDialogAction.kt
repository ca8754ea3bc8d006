/*
 * When invoked, opens the passenger order detail for the journey GUID that the ShowBlamedDialog
 * event carries, passing -1 as the last argument.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent

/**
 * Opens the order detail of the journey referenced by the blamed dialog.
 */
internal class HitchPublishPaxShowBlamedDialogAction(private val activity: HitchPublishPaxActivity, private val event: HitchPublishPaxUISingleEvent.ShowBlamedDialog) : () -> Unit {
    override fun invoke() {
        // The GUID is read from event.journeyInfo each time the action runs.
        HitchOrderDetailPassengerActivityHelper.openOrderDetail(
            activity,
            event.journeyInfo.paxJourneyGuid,
            -1
        )
    }
}
