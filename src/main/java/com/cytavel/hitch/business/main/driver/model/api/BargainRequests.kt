package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The bargains passengers made on the driver's trips. */
@ActionValue("hitch.driver.bargainJourneyList")
class DriverBargainJourneyListRequest : HitchApiModel()

/** The bargains drivers made on the passenger's orders. */
@ActionValue("hitch.passenger.bargainJourneyList")
class PassengerBargainJourneyListRequest : HitchApiModel()

/** The passenger saw the bargain [bargainOrderNo]. */
@ActionValue("hitch.passenger.exposeBargain")
class BargainExposeRequest : HitchApiModel() {
    var bargainOrderNo: String = ""
}

/** The passenger takes the fare of the bargain [bargainOrderNo]. */
@ActionValue("hitch.passenger.acceptBargain")
class BargainAcceptRequest : HitchApiModel() {
    var bargainOrderNo: String = ""
}

/** The passenger turns the bargain [bargainOrderNo] down. */
@ActionValue("hitch.passenger.rejectBargain")
class BargainRejectRequest : HitchApiModel() {
    var bargainOrderNo: String = ""
}
