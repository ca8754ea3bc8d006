package com.cytavel.imbundle.model

import java.io.Serializable

/** A driver's invitation to a passenger (IM card). [confirmResult]: 0 open, 1 accepted, 2 declined. */
class ImInviteSendMessage : Serializable {
    var title: String? = null
    var journeyInfo: ImInviteJourneyInfo? = null
    var confirmResult: Int = 0
    /** The result as the driver and as the passenger see it. */
    var confirmStatusText: String? = null
    var confirmStatusPaxText: String? = null
}
