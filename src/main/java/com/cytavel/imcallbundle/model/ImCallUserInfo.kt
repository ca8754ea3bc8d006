package com.cytavel.imcallbundle.model

import java.io.Serializable

/** Both ends of an in-app voice call. [fromUserType] 1 passenger, 2 driver. */
class ImCallUserInfo : Serializable {
    var orderGuid: String = ""
    var fromUserType: Int = 1
    var fromNickname: String = ""
    var fromAvatarUrl: String = ""
    var fromAvatarIndex: Int = 0
    var toUserId: String = ""
    var toNickname: String = ""
    var toAvatarUrl: String = ""
    var toAvatarIndex: Int = 0
}
