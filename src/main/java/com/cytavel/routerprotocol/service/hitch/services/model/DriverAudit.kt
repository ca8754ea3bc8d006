package com.cytavel.routerprotocol.service.hitch.services.model

import java.io.Serializable

/** The driver's audit state, as other modules ask for it. */
class DriverAudit : Serializable {
    var hitchAuditInfo: HitchAuditInfo? = null

    class HitchAuditInfo : Serializable {
        var auditStatus: Int = 0
        var auditType: Int = 0
    }
}
