package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import com.cytavel.hitch.business.model.details.model.entity.PeerPersonInfo
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hiubt.HiUBT

/** Tapping the card of the person riding along opens that person's trip (and is tracked). */
internal class PeerPersonClickListener(
    private val person: PeerPersonInfo,
    private val card: OrderDetailPeerCard
) : View.OnClickListener {
    override fun onClick(v: View) {
        DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_CARPOOL_JOURNEY
            .putAllBusinessInfo(hashMapOf<String, String>("carpool_journey_guid" to person.passengerJourneyGuid))
            ?.let { HiUBT.getInstance().track(it) }
        if (person.passengerJourneyGuid.isNotEmpty()) {
            HitchOrderDetailPassengerActivityHelper.openOrderDetail(v.context, person.passengerJourneyGuid)
        }
    }
}
