package com.cytavel.routerprotocol.service.hitch.services.model

import java.io.Serializable

/** The driver of the order a chat is about. */
class HitchImPaxOrderDriverInfo : Serializable {
    var driverId: String = ""
    var driverGuid: String = ""
    var phone: String = ""
}
