package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** Asks before the driver takes a passenger order what to confirm first (pre-peer). */
@ActionValue("hitch.driver.prePeer")
class HitchDriverPrePeerRequest : HitchApiModel() {
    var driverOrderNo: String? = null
    var paxOrderNo: String? = null
}
