package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The driver's trips in progress as the driver home shows them (with a recommended passenger order). */
@ActionValue("hitch.driver.orderProgressPageInfo")
class DriverOrderProgressRequest : HitchApiModel()

/** The driver called the passenger of [passengerJourneyGuid] on the trip [driverJourneyGuid] (read state is cleared). */
@ActionValue("hitch.driver.recordPaxCall")
class DriverPaxCallRecordRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
}
