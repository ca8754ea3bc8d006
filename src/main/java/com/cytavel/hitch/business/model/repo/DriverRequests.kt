package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.networking.http.core.ActionValue

// The requests HitchDriverRepo builds from its arguments (callers pass plain values).

@ActionValue("hitch.driver.orderDetail")
class DriverOrderDetailRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
}

@ActionValue("hitch.driver.clickRecordMsg")
class ClickRecordMsgRequest : HitchApiModel() {
    var msgId: String? = null
}

@ActionValue("hitch.driver.closeAutoReceive")
class CloseAutoReceiveRequest : HitchApiModel() {
    var driverJourneyGuid: String? = ""
    var type = "0"
    var journeyLineId: String? = ""
}

@ActionValue("hitch.driver.openOrderTrusteeship")
open class OrderTrusteeshipRequest : HitchApiModel() {
    var driverJourneyGuid: String? = ""
    var acceptTime: Int = 0
    var acceptStartTime: String? = ""
    var acceptEndTime: String? = ""
    var startDistance: Int = 0
    var endDistance: Int = 0
    var hitchRate: Int = 0
    var poolType: Int = 0
    var highWayFee: Int = 0
}

@ActionValue("hitch.driver.modifyOrderTrusteeship")
class ModifyOrderTrusteeshipRequest : OrderTrusteeshipRequest()

@ActionValue("hitch.driver.closeOrderTrusteeship")
class CloseOrderTrusteeshipRequest : HitchApiModel() {
    var driverJourneyGuid: String? = ""
}

@ActionValue("hitch.driver.orderTrusteeshipDetail")
class OrderTrusteeshipDetailRequest : HitchApiModel() {
    var driverJourneyGuid: String? = ""
    var startAddress: HitchRouteAddress? = null
    var endAddress: HitchRouteAddress? = null
}

@ActionValue("hitch.driver.syncSctx")
class DriverSyncSctxRequest : HitchApiModel()

@ActionValue("hitch.driver.destAndBackJourneyList")
class DestAndBackJourneyListRequest : HitchApiModel() {
    var sourceCityCode: String = ""
    var targetCityCode: String = ""
    var startTime: String = ""
    var localLat: String = ""
    var localLng: String = ""
    var targetLat: String = ""
    var targetLng: String = ""
    var type: Int = 0
    var page: Int = 1
    var pageSize: Int = 10
    var sortType: Int = 0
    var poiName: String = ""
    var localAdCode: String = ""
    var targetAdCode: String = ""
    var journeyTypeList: IntArray? = null
}

@ActionValue("hitch.driver.discoveryList")
class DiscoveryListRequest : HitchApiModel()

@ActionValue("hitch.driver.auditStatus")
class DriverAuditStatusRequest : HitchApiModel()

@ActionValue("hitch.driver.processingList")
class DriverProcessingListRequest : HitchApiModel() {
    var types: IntArray? = null
}

@ActionValue("hitch.driver.onePressAuthStatus")
class OnePressAuthStatusRequest : HitchApiModel() {
    var auditType: String? = null
}

@ActionValue("hitch.driver.latestPosition")
class LatestPositionRequest : HitchApiModel() {
    var orderGuid: String = ""
    var type: Int = 0
}

@ActionValue("hitch.driver.packageOrderByDriverOrder")
class PackageOrderByDriverOrderRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
    var pageSessionId: String = ""
}

@ActionValue("hitch.driver.permitResult")
class PermitResultRequest : HitchApiModel() {
    var bizScene: Int = 0
}

@ActionValue("hitch.driver.unpaidJourneyList")
class UnpaidJourneyRequest : HitchApiModel()

@ActionValue("hitch.driver.ocr")
class OcrRequest : HitchApiModel() {
    var fileUrl: String? = null
    /** 9 car photo, 1 driver's licence, 2 driving licence. */
    var ocrType: Int = 0
    var source: String? = null
    var scene: String? = null
    var tag: String? = null
}

@ActionValue("hitch.driver.preInvalidOrder")
class PreInvalidOrderRequest : HitchApiModel() {
    var passengerJourneyGuids: List<String>? = null
}

@ActionValue("hitch.driver.prePassiveReceive")
class PrePassiveReceiveRequest : HitchApiModel() {
    var cityCode: String? = null
    var driverJourneyGuid: String? = null
}

@ActionValue("hitch.driver.publishJourney")
class DriverPublishJourneyRequest : HitchApiModel() {
    var startAddr: HitchRouteAddr? = null
    var endAddr: HitchRouteAddr? = null
    var planStartTime: String? = null
    var seatCount: Int = 0
    var safePublishType: Int = 0
}

/** The driver invites a passenger whose trip is on the driver's way. */
@ActionValue("hitch.driver.invitePassenger")
class DriverInvitePassengerRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
}

/** The ways a driver's route can go (the list matches passengers along the chosen ones). */
@ActionValue("hitch.driver.matchRoutes")
class DriverMatchRoutesRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
}

/** The ways the driver chose ([strategies] of the paths). */
@ActionValue("hitch.driver.chooseMatchRoutes")
class DriverChooseMatchRoutesRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
    var strategies: List<String> = emptyList()
}

/** Whether the driver has another route near departure [planStartTime] ([excludeDriverJourneyGuid] left out). */
@ActionValue("hitch.driver.checkConflictJourney")
class CheckConflictDriverJourneyRequest : HitchApiModel() {
    var planStartTime: String = ""
    var excludeDriverJourneyGuid: String? = null
}
