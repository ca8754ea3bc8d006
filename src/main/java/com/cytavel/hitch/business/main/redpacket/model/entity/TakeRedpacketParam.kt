package com.cytavel.hitch.business.main.redpacket.model.entity

import java.io.Serializable

/** What taking a red packet sends: the activity, its component and the user's phone number. */
class TakeRedpacketParam : Serializable {
    var activityCode: String = ""
    var componentKey: String = ""
    var mobile: String = ""
}
