package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The driver gives up a taken order ([driverReject] when the driver refuses the parcel at pickup). */
@ActionValue("hitch.deliver.driver.cancelOrder")
class ExpressDriverCancelRequest : HitchApiModel() {
    var passengerJourneyGuid: String = ""
    var driverJourneyGuid: String = ""
    var status: Int = -1
    var driverReject: Boolean = false
    var rejectReason: String? = null
}
