package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.securitycenter.model.api.GetSafeGuaranteeRequest
import com.cytavel.hitch.business.securitycenter.model.api.SaveAutoAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.entity.SafeGuaranteeEntity
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback

/** Trip safety calls: the guarantee of an order and the automatic audio recording setting. */
object HitchDriverPaxSecurityRepo {

    private val service get() = HitchNetClient.getDriverPaxSecurityService()

    suspend fun getSafeGuaranteeInfo(request: GetSafeGuaranteeRequest, callback: ApiCallback? = null): HiResponse<SafeGuaranteeEntity> =
        service.getSafeGuaranteeInfo(request).await(callback)

    suspend fun saveAutoAudioRecordInfo(request: SaveAutoAudioRecordRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.saveAutoAudioRecordInfo(request).await(callback)
}
