package com.cytavel.hitch.business.im.transfer.model

import java.io.Serializable

/** The money transfer the passenger is about to make: to whom and for which order. */
class TransferData : Serializable {
    var orderGuid: String = ""
    var targetUserId: String = ""
    var targetName: String = ""
    var targetAvatarIndex: Int = 0
    var selfName: String = ""
    /** 1 carpool, 2 express. */
    var bizType: Int = 1
    /** The sender's role: 1 passenger. */
    var role: Int = 1
}
