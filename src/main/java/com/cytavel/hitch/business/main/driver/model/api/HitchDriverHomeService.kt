package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.main.driver.model.entity.BannedInfo
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Calls of the driver home that the hitch repositories do not carry. */
interface HitchDriverHomeService {

    @POST
    fun getBannedInfo(@Body request: DriverBannedInfoRequest): Call<HiResponse<BannedInfo>>
}
