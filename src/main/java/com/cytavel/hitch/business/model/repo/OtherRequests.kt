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
