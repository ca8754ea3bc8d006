/*
 * A traveler callback that writes the chosen count into the seat number ref and submits the full
 * traveler info to the view model.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersPeopleInfo
import kotlin.jvm.internal.Ref

class HitchPublishPaxSeatNumAction(private val seatNum: Ref.ObjectRef<Int>, private val activity: HitchPublishPaxActivity) : (TravelersPeopleInfo) -> Unit {
    override fun invoke(travelerInfo: TravelersPeopleInfo) {
        // Only the count goes into the ref; the rest of travelerInfo reaches the view model alone.
        seatNum.element = travelerInfo.count
        activity.mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.TravelersUpdate(travelerInfo))
    }
}
