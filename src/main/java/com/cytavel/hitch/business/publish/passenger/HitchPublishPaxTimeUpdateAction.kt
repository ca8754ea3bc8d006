package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent

/**
 * Submits the chosen travel time and, if the event asks for it, checks whether the people dialog should follow.
 */
class HitchPublishPaxTimeUpdateAction(private val activity: HitchPublishPaxActivity, private val event: HitchPublishPaxUISingleEvent.ShowTimeDialog) : (Long, Long, Int, String, Boolean) -> Unit {
    override fun invoke(startLong: Long, endLong: Long, menuId: Int, travelTimeText: String, isToday: Boolean) {
        activity.mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.TravelTimeUpdate(startLong, endLong, menuId, travelTimeText, isToday))
        // Submitted after the time update, so the view model receives the two actions in that
        // order; whether to check comes from the event that opened this dialog.
        if (event.needShowPeopleDialog) {
            activity.mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.CheckShowPeopleDialog)
        }
    }
}
