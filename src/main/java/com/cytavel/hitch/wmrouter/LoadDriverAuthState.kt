package com.cytavel.hitch.wmrouter

import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asks the server for the driver's audit state and hands it, in the form other modules know, to
 * [callback] on the main thread; nothing is handed when the state could not be had.
 */
internal suspend fun loadDriverAuthState(callback: (DriverAudit) -> Unit) {
    val response = HitchDriverRepo.getDriverAuditStatus()
    val info = response.data?.hitchAuditInfo
    if (!response.isSuccess || response.data == null) return
    val audit = DriverAudit().apply {
        hitchAuditInfo = info?.let {
            DriverAudit.HitchAuditInfo().apply {
                auditStatus = it.auditStatus ?: 0
                auditType = it.auditType ?: 0
            }
        }
    }
    withContext(Dispatchers.Main) { callback(audit) }
}
