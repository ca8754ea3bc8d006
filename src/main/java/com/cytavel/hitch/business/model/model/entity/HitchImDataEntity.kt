package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * What a chat page is opened with: the other user, the order the chat is about and the roles.
 * [userRole] 1 passenger, 2 driver; [imBizType] the business line (1 carpool, 2 express).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchImDataEntity : Serializable {
    var targetUserId: String = ""
    var targetUserName: String = ""
    var targetUserAvatarUrl: String = ""
    var targetUserAvatarIndex: Int = 0
    var orderId: String = ""
    var driverOrderId: String = ""
    var userRole: Int = 1
    var sourceType: Int = 0
    var journeyType: Int = 1
    var imBizType: Int = 1
    var preOrder: Boolean = false
    /** false: the chat is read-only (the order closed). */
    var allowSendMsg: Boolean = true
    var imOrderMsg: ImOrderMessage? = null
    var paxOrderDetail: com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail? = null
}
