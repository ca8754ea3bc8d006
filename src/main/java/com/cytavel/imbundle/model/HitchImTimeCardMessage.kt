package com.cytavel.imbundle.model

import java.io.Serializable

/**
 * A proposed departure time (IM card). [arriveTime] is epoch milliseconds as text; [msgStatus]
 * 0 open, 1 agreed, 2 refused, -1 no longer valid; [updateMsgId] the card message answered.
 */
class HitchImTimeCardMessage : Serializable {
    var arriveTime: String? = null
    var tips: String? = null
    var msgStatus: Int = 0
    var updateMsgId: String? = null
    var paxOrderId: String? = null
    var driverOrderId: String? = null
}
