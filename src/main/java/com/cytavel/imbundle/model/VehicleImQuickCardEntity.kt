package com.cytavel.imbundle.model

import java.io.Serializable

/**
 * A quick question card (IM): [text] the question; answering sets [status] to the answer's type
 * ([tip1Type] refuse, [tip2Type] agree; 3 no longer valid); [updateMsgId] the card answered.
 */
class VehicleImQuickCardEntity : Serializable {
    var text: String? = null
    var tips: String? = null
    var status: Int = 0
    var tip1: String? = null
    var tip2: String? = null
    var tip1Type: Int = 1
    var tip2Type: Int = 2
    /** What the card shows once answered (refused, agreed) or no longer valid. */
    var tip1Response: String? = null
    var tip2Response: String? = null
    var invalidResponse: String? = null
    var updateMsgId: String? = null
    var paxOrderGuid: String? = null
    var driverOrderGuid: String? = null
}
