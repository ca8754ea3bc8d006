package com.cytavel.hitch.business.home.mergeinterface

import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.networking.http.core.HiResponse

/** What the platform home page asks of the hitch business when it starts. */
object HomepageCombineBusinessRepo {

    /** The signed-in driver's audit state. */
    suspend fun fetchDriverAudit(): HiResponse<DriverAudit> = HitchDriverRepo.getDriverAuditStatus()
}
