package com.cytavel.hitch.business.securitycenter.model.entity

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** Starts recording a trip's audio: the order, the driver's trip, the user, the order state and role. */
@ActionValue("hitch.security.startAudioRecord")
class StartAudioRecordRequest(
    var paxJourneyGuid: String = "",
    var driverJourneyGuid: String = "",
    var userGuid: String = "",
    var orderStatus: Int = 0,
    /** 1 passenger, 2 driver. */
    var userType: Int = 1
) : HitchApiModel()
