package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model.ctievent

import com.teldatro.cti.events.model.CTIPageActionEvent

/** Turns auto-accept of the trip [driverJourneyGuid] off (the page's last match rate goes along). */
class AutoReceiveClosePageActionEvent(progress: Int = 0, driverJourneyGuid: String = "") : CTIPageActionEvent() {
    init {
        actionName = "AutoReceiveClose"
        functionParams = mapOf(
            "progress" to progress,
            "driverJourneyGuid" to driverJourneyGuid
        )
    }
}
