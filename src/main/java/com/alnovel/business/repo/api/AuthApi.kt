package com.alnovel.business.repo.api

import com.alnovel.business.repo.model.driverAudit.DriverAudit
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The driver certification's gateway calls. */
object AuthApi {

    /** The driver's certification state; [channel] "3" for economy rides, "" for hitch. */
    @ActionValue("hitch.driver.auditInfo")
    class AuditInfoRequest(val channel: String, val infoGuid: String?) : BaseApiModel()

    interface Service {
        @MustLogin
        @POST
        fun fetchAuditInfo(@Body request: AuditInfoRequest): Call<HiResponse<DriverAudit?>>
    }

    private fun service(): Service =
        FetchManager.getInstance().getFetcher(BizTypeEnum.HITCH.bizType).create(Service::class.java)

    suspend fun fetchAuditInfo(channel: String, infoGuid: String?): HiResponse<DriverAudit?> =
        service().fetchAuditInfo(AuditInfoRequest(channel, infoGuid)).await(catchError = true)
}
