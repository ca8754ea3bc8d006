package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

/** Why a part of the driver's certification failed: the part and the reason. */
class AuditFailedReason : Serializable {
    var title: String? = null
    var reason: String? = null
}
