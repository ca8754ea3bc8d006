package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.hitch.business.main.common.model.entity.AbTestResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The hitch gateway's configuration calls: main config, grey switches and AB experiments. */
interface HitchConfigService {

    @POST
    fun getMainConfig(@Body request: MainConfigRequest): Call<HiResponse<MainConfigInfo>>

    @POST
    fun getGreyConfig(@Body request: GreyConfigRequest): Call<HiResponse<Map<String, Boolean>>>

    @POST
    fun getAbTestConfig(@Body request: AbTestConfigRequest): Call<HiResponse<Map<String, Any?>>>

    @POST
    fun getAbTestResult(@Body request: AbTestResultRequest): Call<HiResponse<AbTestResult>>
}
