package com.cytavel.hitch.business.model.repo

import com.cytavel.dbbundle.table.taxi.Address
import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.networking.http.core.ActionValue

// The requests HitchCommonRepo builds from its arguments (callers pass plain values).

@ActionValue("hitch.common.addCommonAddr")
class AddCommonAddrRequest : HitchApiModel() {
    /** 1 passenger, 2 driver. */
    var roleType: Int = 2
    var startAddress: HitchRouteAddress? = null
    var endAddress: HitchRouteAddress? = null
    var startTime: String? = null
    var alertWeekdays: List<Int>? = null
    var sourceType: Int = 0
}

@ActionValue("hitch.common.confirmComplain")
class ConfirmComplainRequest : HitchApiModel() {
    var tag: String = ""
    var type: Int = 0
    var journeyId: String = ""
}

@ActionValue("hitch.common.evaluate")
class EvaluateRequest : HitchApiModel() {
    var businessType: Int = 0
    var passengerJourneyGuid: String = ""
    var driverJourneyGuid: String = ""
    var score: Int = 0
    var content: String = ""
    var tags: List<Any>? = null
    var passengerId: String = ""
    var driverId: String = ""
}

@ActionValue("hitch.common.complainStatus")
class ComplainStatusRequest : HitchApiModel() {
    var passengerJourneyId: String? = null
    var complainType: Int = 0
}

@ActionValue("hitch.common.expressStartCity")
class ExpressStartCityRequest : HitchApiModel()

@ActionValue("hitch.common.isFirstOrder")
class FirstOrderRequest : HitchApiModel()

@ActionValue("hitch.common.virtualMobile")
class VirtualMobileRequest : HitchApiModel() {
    var orderGuid: String = ""
    /** 1 the passenger calls, 2 the driver calls. */
    var type: Int = 0
}

@ActionValue("hitch.common.cityConfig")
class CommonCityConfigRequest : HitchApiModel() {
    var key: String = ""
}

@ActionValue("hitch.common.readAnnounce")
class ReadAnnounceRequest : HitchApiModel() {
    var msgId: String? = null
}

@ActionValue("hitch.common.saveHistoryDestination")
class SaveHistoryDestinationRequest : HitchApiModel() {
    var address: Address? = null
}

/** The tags a rating may carry, per score ([userType] of the rater: 1 passenger, 2 driver). */
@ActionValue("hitch.common.evaluateTags")
class EvaluateTagsRequest : HitchApiModel() {
    var userType: Int = 1
}
