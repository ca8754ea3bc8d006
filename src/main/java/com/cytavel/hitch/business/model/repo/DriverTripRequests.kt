package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

// The driver's steps on a taken passenger trip and the trip page's lookups (HitchDriverRepo and HitchMarketRepo
// build them from their arguments).

/** Before setting out ([scene] 2) or while on the trip ([scene] 1): whether to ask who rides along. */
@ActionValue("hitch.driver.afterPeer")
class DriverAfterPeerRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
    var scene: Int = 1
}

/** Someone rides along with the driver (2) or no one (1). */
@ActionValue("hitch.driver.modifyPeerStatus")
class DriverModifyPeerStatusRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
    var peerStatus: Int = 0
}

/** The driver sets out for the passenger's start. */
@ActionValue("hitch.driver.goStartPlace")
class DriverGoStartPlaceRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
    var peerStatus: Int? = null
    var lon: String? = null
    var lat: String? = null
}

/** The driver is at the passenger's start. */
@ActionValue("hitch.driver.arriveStartPlace")
class DriverArriveStartPlaceRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
    var lon: String? = null
    var lat: String? = null
}

/** The passenger got in (confirmed by the driver). */
@ActionValue("hitch.driver.confirmGetOnCar")
class DriverConfirmGetOnCarRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
    var lon: String? = null
    var lat: String? = null
}

/** Reminds the passenger ([needPushMsgType]: what to remind of; empty: to come to the start). */
@ActionValue("hitch.driver.remindPassenger")
class DriverRemindPassengerRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
    var needPushMsgType: String? = null
}

/** Tells the passenger the driver is on the way. */
@ActionValue("hitch.driver.remindPaxOnTheWay")
class DriverRemindPaxOnTheWayRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
}

/** The driver waives [amount] fen of the passenger's fare, with a [greeting]. */
@ActionValue("hitch.driver.freeOrder")
class DriverFreeOrderRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
    var amount: Int = 0
    var greeting: String = ""
}

/** Why the driver's fee of the trip is what it is. */
@ActionValue("hitch.driver.feeReason")
class DriverFeeReasonRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
}

/** Whether the route still has seats for another passenger along the way. */
@ActionValue("hitch.driver.carPoolGuide")
class DriverCarPoolGuideRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
}

/** The driver's rights on a trip the passenger cancelled: the text of the fee the driver may claim. */
@ActionValue("hitch.driver.blamePre")
class DriverBlamePreRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
}

@ActionValue("hitch.driver.blamePassenger")
class DriverBlamePassengerRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
}

@ActionValue("hitch.driver.cancelBlame")
class DriverCancelBlameRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
}

/** The service desk's part in a cancelled trip: whether it can step in ([apply] false: just ask). */
@ActionValue("hitch.driver.platformJoin")
class DriverPlatformJoinRequest : HitchApiModel() {
    var passengerJourneyGuid: String = ""
    /** 0 ask, 1 apply, 2 withdraw the application. */
    var operation: Int = 0
}

/** The passenger is put on the driver's block list. */
@ActionValue("hitch.driver.pullBlack")
class DriverPullBlackRequest : HitchApiModel() {
    var passengerJourneyGuid: String = ""
    var passengerId: String = ""
}

/** The driver's order reward of the trip. */
@ActionValue("hitch.market.awardResult")
class AwardResultRequest : HitchApiModel() {
    var passengerJourneyGuid: String = ""
}

@ActionValue("hitch.market.takeAward")
class TakeAwardRequest : HitchApiModel() {
    var awardId: String = ""
    var passengerJourneyGuid: String = ""
}

/** The driver's reward tasks offered on the trip page. */
@ActionValue("hitch.market.multiTask")
class MultiTaskRequest : HitchApiModel() {
    var bizCode: String = ""
    var sceneCode: String = ""
}
