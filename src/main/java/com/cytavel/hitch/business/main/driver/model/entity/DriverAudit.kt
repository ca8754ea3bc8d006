package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

/**
 * The driver's certification state for hitch and for the economic (platform) business:
 * auditStatus 0 auditing, 1 passed, 2 failed, 4 registered; what failed and which orders run.
 */
class DriverAudit : Serializable {
    var hitchAuditInfo: AuditInfo? = null
    var economicAuditInfo: AuditInfo? = null

    class AuditInfo : Serializable {
        var auditStatus: Int? = null
        var auditType: Int? = null
        var infoGuid: String? = null
        /** Where a failed driver mends the registration: "0" the fail-reason page, "-1" the simplified apply page. */
        var fastPass: String? = null
        var registerFailSource: String? = null
        var ordersInProgress: Boolean? = null
        var modelNameList: List<ModelName>? = null
        /** The parts that failed and why (a failed audit). */
        var failedReasons: List<AuditFailedReason>? = null

        /** Under audit (0) or failed (2). */
        fun isAuditingOrFailed(): Boolean = auditStatus == 0 || auditStatus == 2
    }
}
