package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.api.TakeMultiTaskInfo
import com.cytavel.networking.http.core.ActionValue

// The requests the market, IM, safety, auxiliary and credit repos build from their arguments.

@ActionValue("hitch.market.mainPageOperationConfig")
class MainPageOperationConfigRequest : HitchApiModel() {
    /** 1 passenger home, 2 driver home. */
    var type: Int = 0
}

@ActionValue("hitch.market.couponMarkets")
class CouponMarketsRequest : HitchApiModel()

@ActionValue("hitch.market.driverShareRedpacket")
class DriverShareRedpacketRequest : HitchApiModel() {
    var passengerJourneyGuid: String = ""
    var planStartTime: Long = 0
}

@ActionValue("hitch.market.operationJourneyConfig")
class OperationJourneyConfigRequest : HitchApiModel() {
    var journeyGuid: String = ""
    /** 1 passenger, 2 driver. */
    var role: Int = 0
}

@ActionValue("hitch.market.takeMultiTask")
class TakeMultiTaskRequest : HitchApiModel() {
    var bizCode: String = ""
    var sceneCode: String = ""
    var taskList: List<TakeMultiTaskInfo>? = null
}

@ActionValue("hitch.market.takeMultiTaskAward")
class TakeMultiTaskAwardRequest : HitchApiModel() {
    var taskGuid: String = ""
    var stageNo: Int = 0
}

@ActionValue("hitch.im.sendMessage")
class SendImMessageRequest : HitchApiModel() {
    var bizType: Int = 0
    var toUserGuid: String = ""
    var messageJson: String = ""
    var orderGuid: String = ""
    var messageType: Int = 0
    var msgId: String = ""
    var sendType: Int = 0
    var quickMsgType: Int = 0
}

@ActionValue("hitch.auxiliary.targetUserPushStatus")
class TargetUserPushStatusRequest : HitchApiModel() {
    var targetUserId: String = ""
}

@ActionValue("hitch.auxiliary.updateUserPushStatus")
class UpdateUserPushStatusRequest : HitchApiModel() {
    /** Whether the user lets the app post notifications. */
    var pushStatus: Boolean = false
}

@ActionValue("hitch.credit.creditHome")
class CreditHomeRequest : HitchApiModel() {
    var userType: Int = 0
}

@ActionValue("hitch.security.centerInfo")
class SecurityCenterInfoRequest : HitchApiModel() {
    var userType: Int = 1
}

@ActionValue("hitch.security.orderInfo")
class SecurityOrderInfoRequest : HitchApiModel() {
    var userType: Int = 1
    var orderGuid: String = ""
    var driverId: String = ""
}

@ActionValue("hitch.security.autoAudioRecordInfo")
class AutoAudioRecordInfoRequest : HitchApiModel() {
    var userType: Int = 1
}

@ActionValue("hitch.common.shareConfig")
class ShareConfigRequest : HitchApiModel() {
    var orderGuid: String = ""
    var userType: Int = 1
}

/** The signed-in user's IM token (the IM SDK connects with it). */
@ActionValue("hitch.im.token")
class ImTokenRequest : HitchApiModel()

/** The answer to [ImTokenRequest]. */
class ImTokenEntity {
    var token: String? = null
    var userId: String? = null
}

/** The order a chat is about, as the chat's order card shows it. */
@ActionValue("hitch.im.orderInfo")
class ImOrderInfoRequest : HitchApiModel() {
    var orderGuid: String = ""
    var role: Int = 1
}

/** A short-lived upload token for the chat's pictures and recordings. */
@ActionValue("hitch.im.ossToken")
class ImOssTokenRequest : HitchApiModel()

/** The answer to [ImOssTokenRequest]: where to upload and with which credentials. */
class ImOssToken {
    var endpoint: String? = null
    var bucket: String? = null
    var host: String? = null
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var securityToken: String? = null
    var expiration: Long = 0L
}
