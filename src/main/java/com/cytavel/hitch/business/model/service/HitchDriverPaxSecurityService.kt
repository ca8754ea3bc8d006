package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.securitycenter.model.api.GetSafeGuaranteeRequest
import com.cytavel.hitch.business.securitycenter.model.api.SaveAutoAudioRecordRequest
import com.cytavel.hitch.business.model.repo.AutoAudioRecordInfoRequest
import com.cytavel.hitch.business.model.repo.SecurityCenterInfoRequest
import com.cytavel.hitch.business.model.repo.SecurityOrderInfoRequest
import com.cytavel.hitch.business.securitycenter.model.entity.AutoAudioRecordEntity
import com.cytavel.hitch.business.securitycenter.model.entity.SafeGuaranteeEntity
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterHomeInfo
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityOrderInfo
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Trip safety calls of both roles (guarantee info, automatic audio recording). */
interface HitchDriverPaxSecurityService {

    @POST
    fun getSafeGuaranteeInfo(@Body request: GetSafeGuaranteeRequest): Call<HiResponse<SafeGuaranteeEntity>>

    @POST
    fun getSecurityCenterInfo(@Body request: SecurityCenterInfoRequest): Call<HiResponse<SecurityCenterHomeInfo>>

    @POST
    fun getSecurityOrderInfo(@Body request: SecurityOrderInfoRequest): Call<HiResponse<SecurityOrderInfo>>

    @POST
    fun getAutoAudioRecordInfo(@Body request: AutoAudioRecordInfoRequest): Call<HiResponse<AutoAudioRecordEntity>>

    @POST
    fun saveAutoAudioRecordInfo(@Body request: SaveAutoAudioRecordRequest): Call<HiResponse<Any>>
}
