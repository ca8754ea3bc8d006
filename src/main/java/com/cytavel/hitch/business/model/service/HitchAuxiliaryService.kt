package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.model.model.entity.TargetUserPushStatusEntity
import com.cytavel.hitch.business.model.repo.TargetUserPushStatusRequest
import com.cytavel.hitch.business.model.repo.UpdateUserPushStatusRequest
import com.cytavel.hitch.business.share.model.api.AutoOrderShareSettingRequest
import com.cytavel.hitch.business.share.model.api.GetAutoShareInfoRequest
import com.cytavel.hitch.business.share.model.entity.AutoShareInfoEntity
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Auxiliary calls: trip auto-share settings and push reachability. */
interface HitchAuxiliaryService {

    @POST
    fun getAutoShareInfo(@Body request: GetAutoShareInfoRequest): Call<HiResponse<AutoShareInfoEntity>>

    @POST
    fun updateAutoShare(@Body request: AutoOrderShareSettingRequest): Call<HiResponse<Any>>

    @POST
    fun getTargetUserPushStatus(@Body request: TargetUserPushStatusRequest): Call<HiResponse<TargetUserPushStatusEntity>>

    @POST
    fun updateUserPushStatus(@Body request: UpdateUserPushStatusRequest): Call<HiResponse<Any>>
}
