/*
 * Builds a CTI page-action event named "AutoReceiveOpen" that carries the auto-receive values
 * under "settings".
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model.ctievent

import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchAutoReceiverInfo
import com.teldatro.cti.events.model.CTIPageActionEvent

class AutoReceiveOpenPageActionEvent(
    type: Int = 0,
    driverJourneyGuid: String = "",
    hitchRate: Int = 100,
    seatCount: Int = 1,
    acceptTime: Int = 15,
    phoneNotice: Boolean = false,
    peerStatus: Int = -1
) : CTIPageActionEvent() {

    init {
        // The payload is built exactly as in the modify event, so the two events differ only in
        // actionName.
        actionName = "AutoReceiveOpen"
        functionParams = mapOf(
            "settings" to HitchAutoReceiverInfo(
                type,
                driverJourneyGuid,
                hitchRate,
                seatCount,
                acceptTime,
                phoneNotice,
                peerStatus
            )
        )
    }

}
