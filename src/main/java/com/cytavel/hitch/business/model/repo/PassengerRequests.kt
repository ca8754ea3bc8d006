package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

// The requests HitchPassengerRepo builds from its arguments (callers pass plain values).

@ActionValue("hitch.passenger.orderDetail")
class PassengerOrderDetailRequest : HitchApiModel() {
    var orderGuid: String = ""
}

@ActionValue("hitch.passenger.cancelOrder")
class CancelPassengerOrderRequest : HitchApiModel() {
    var passengerJourneyGuid: String = ""
    var status: Int = 0
}

@ActionValue("hitch.passenger.checkCallCarForOtherPhone")
class CheckCallCarForOtherPhoneRequest : HitchApiModel() {
    var phone: String = ""
}

@ActionValue("hitch.passenger.checkConflictJourney")
class CheckConflictPaxJourneyRequest : HitchApiModel() {
    var startTime: String? = null
    var endTime: String? = null
    var journeyId: String? = null
}

@ActionValue("hitch.passenger.confirmDriverInviteDetail")
class ConfirmDriverInviteDetailRequest : HitchApiModel() {
    var driverJourneyGuid: String? = null
    var driverJourneyLineId: String? = null
    var paxHistoryJourneyGuid: String? = null
    var paxJourneyLineId: String? = null
    var driverStartTime: String? = null
    var inviteId: String? = null
}

@ActionValue("hitch.passenger.matchDriverList")
class PassengerMatchOrderRequest : HitchApiModel() {
    var passengerJourneyGuid: String = ""
    var requestType: Int = 0
    var pageIndex: Int = 1
    var pageSize: Int = 10
    var driverJourneyGuid: String? = null
}

@ActionValue("hitch.passenger.orderTips")
class PassengerOrderTipsRequest : HitchApiModel() {
    var type: Int = 0
}

@ActionValue("hitch.passenger.processingList")
class PassengerProcessingListRequest : HitchApiModel() {
    var types: IntArray? = null
}

@ActionValue("hitch.passenger.remarks")
class PassengerRemarksRequest : HitchApiModel() {
    /** "0" in the city, "1" across cities. */
    var journeyType: String = "0"
}

@ActionValue("hitch.passenger.newUserBanner")
class NewUserBannerRequest : HitchApiModel()

@ActionValue("hitch.passenger.popInfo")
class PaxPopInfoRequest : HitchApiModel()

@ActionValue("hitch.passenger.updateEmergencyContacts")
class UpdateEmergencyContactsRequest : HitchApiModel() {
    /** The contacts as a JSON array, AES encrypted. */
    var contacts: String = ""
}

/** The passenger's order detail page: pay, get on, arrive, rate, safety. */
@ActionValue("hitch.passenger.prePayment")
class PaxPrePaymentRequest : HitchApiModel() {
    var orderGuid: String = ""
    /** 1 the trip fare, 2 a cancellation fee. */
    var payType: Int = 1
    var agreePay: Boolean = false
    var useCoupon: Boolean = false
    var couponPackageProsAndCons: Int = 0
}

@ActionValue("hitch.passenger.freePayStatus")
class PaxFreePayStatusRequest : HitchApiModel() {
    var orderGuid: String = ""
}

@ActionValue("hitch.passenger.arriveDestination")
class PaxArriveDestinationRequest : HitchApiModel() {
    var orderGuid: String = ""
}

@ActionValue("hitch.passenger.getOnCar")
class PaxGetOnCarRequest : HitchApiModel() {
    var orderGuid: String = ""
    var lon: String = ""
    var lat: String = ""
    /** true for the check before the passenger confirms. */
    var preConfirm: Boolean = false
}

@ActionValue("hitch.passenger.evaluate")
class PaxEvaluateRequest : HitchApiModel() {
    var orderGuid: String = ""
    var commentScore: Int = 0
    var scene: Int = 0
    var content: String = ""
    var tags: List<String> = emptyList()
}

@ActionValue("hitch.passenger.securityNotify")
class PaxSecurityNotifyRequest : HitchApiModel() {
    var orderGuid: String = ""
}

@ActionValue("hitch.passenger.virtualMobile")
class PaxVirtualMobileRequest : HitchApiModel() {
    var orderGuid: String = ""
}

@ActionValue("hitch.passenger.checkCancelable")
class PaxCheckCancelableRequest : HitchApiModel() {
    var orderGuid: String = ""
}

@ActionValue("hitch.passenger.pullBlack")
class PaxPullBlackRequest : HitchApiModel() {
    var orderGuid: String = ""
    var driverId: String = ""
}

@ActionValue("hitch.passenger.declineDriver")
class PaxDeclineDriverRequest : HitchApiModel() {
    var orderGuid: String = ""
    var orderStatus: Int = 0
    var cancelReason: String = ""
    var deleteOrder: Boolean = false
}

@ActionValue("hitch.passenger.peerPassengers")
class PaxPeerPassengersRequest : HitchApiModel() {
    var orderGuid: String = ""
}

@ActionValue("hitch.passenger.perception")
class PaxPerceptionRequest : HitchApiModel() {
    var orderGuid: String = ""
}

@ActionValue("hitch.passenger.shareGift")
class PaxShareGiftRequest : HitchApiModel() {
    var orderGuid: String = ""
}

/** A page of the passenger's trips that are over (done or cancelled), newest first, from [offset]. */
@ActionValue("hitch.passenger.historyOrderList")
class PassengerHistoryOrderListRequest : HitchApiModel() {
    var offset: Int = 0
    var pageSize: Int = 20
}
