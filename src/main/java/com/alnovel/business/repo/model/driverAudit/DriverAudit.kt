package com.alnovel.business.repo.model.driverAudit

/** The driver's certification of each business: hitch and economy rides. */
data class DriverAudit(
    var hitchAuditInfo: AuditInfo? = null,
    var economicAuditInfo: AuditInfo? = null
)

/**
 * One certification: [auditStatus] (-1 none, 0 checking, 1 certified, 2 refused, 4 materials to add, 5 and 11
 * certified with a pending change), the kind of check, the driver's type, whether the driver is new and the
 * certification's guid.
 */
data class AuditInfo(
    var auditStatus: Int = -1,
    var auditType: Int = 0,
    var driverType: Int = 0,
    var newDriver: Boolean = true,
    var infoGuid: String? = null
)
