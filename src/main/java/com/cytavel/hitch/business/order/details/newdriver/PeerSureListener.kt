/*
 * Turns the peer dialog's selection into a peer status, logs it as a click event and sends it
 * through the presenter.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverAfterPeerResponse
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPeerDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class PeerSureListener(
        val updatePeerStatus: String,
        val fragment: HitchDriverOrderDetailAfterFragment,
        val response: HitchDriverAfterPeerResponse
) : HitchPeerDialog.ISureListener {

    override fun onClick(select: Int) {

        // Negative selections are ignored, so nothing is logged or sent.
        if (select >= 0) {
            // Selection 0 maps to 2 and any other value maps to 1. This local shadows the
            // constructor property.
            val updatePeerStatus = if (select == 0) {
                2
            } else {
                1
            }

            // Logs the constructor string as updatePeerStatus and the mapped number as peerStatus.
            HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_DRIVER_PEER_FLOAT, hashMapOf(
                    "updatePeerStatus" to this.updatePeerStatus,
                    "pax_journey_guid" to fragment.paxJourney?.passengerJourneyGuid.toString(),
                    "order_status" to fragment.paxJourney?.orderStatus.toString(),
                    "peerStatus" to updatePeerStatus.toString()
            )
            )

            // Scene 2 sends the status through goStartPlace2, and other scenes call
            // modifyPeerStatus.
            if (response.scene == 2) {
                fragment.getPresenter().goStartPlace2(selectEtcId = updatePeerStatus)
            } else {
                fragment.getPresenter().modifyPeerStatus(updatePeerStatus)
            }
        }
    }
}
