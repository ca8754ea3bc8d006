package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.securitycenter.model.api.GetSafeGuaranteeRequest
import com.cytavel.hitch.business.securitycenter.model.api.SaveAutoAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.entity.AutoAudioRecordEntity
import com.cytavel.hitch.business.securitycenter.model.entity.SafeGuaranteeEntity
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterHomeInfo
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityOrderInfo
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback

/** Trip safety calls: the guarantee of an order and the automatic audio recording setting. */
object HitchDriverPaxSecurityRepo {

    private val service get() = HitchNetClient.getDriverPaxSecurityService()

    suspend fun getSafeGuaranteeInfo(request: GetSafeGuaranteeRequest, callback: ApiCallback? = null): HiResponse<SafeGuaranteeEntity> =
        service.getSafeGuaranteeInfo(request).await(callback)

    /** What the safety centre home of [userType] (1 passenger, 2 driver) shows. */
    suspend fun getSecurityCenterInfo(userType: Int, callback: ApiCallback? = null): HiResponse<SecurityCenterHomeInfo> =
        service.getSecurityCenterInfo(SecurityCenterInfoRequest().also { it.userType = userType }).await(callback)

    /** What the safety page of the order [orderGuid] shows. */
    suspend fun getSecurityOrderInfo(userType: Int, orderGuid: String, driverId: String, callback: ApiCallback? = null): HiResponse<SecurityOrderInfo> =
        service.getSecurityOrderInfo(SecurityOrderInfoRequest().also {
            it.userType = userType
            it.orderGuid = orderGuid
            it.driverId = driverId
        }).await(callback)

    /** The user's automatic recording setting. */
    suspend fun getAutoAudioRecordInfo(userType: Int, callback: ApiCallback? = null): HiResponse<AutoAudioRecordEntity> =
        service.getAutoAudioRecordInfo(AutoAudioRecordInfoRequest().also { it.userType = userType }).await(callback)

    suspend fun saveAutoAudioRecordInfo(request: SaveAutoAudioRecordRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.saveAutoAudioRecordInfo(request).await(callback)
}
