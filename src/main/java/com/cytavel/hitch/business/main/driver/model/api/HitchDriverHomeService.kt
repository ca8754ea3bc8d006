package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.main.driver.model.entity.BannedInfo
import com.cytavel.hitch.business.economic.common.model.entity.PhotoInfo
import com.cytavel.hitch.business.main.driver.model.entity.DriverRegisterCheck
import com.cytavel.hitch.business.main.driver.model.entity.DriverOrderProgressPageInfo
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainJourneyListResponse
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetBargainJourneyListResponse
import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Calls of the driver home that the hitch repositories do not carry. */
interface HitchDriverHomeService {

    @POST
    fun getBannedInfo(@Body request: DriverBannedInfoRequest): Call<HiResponse<BannedInfo>>

    @POST
    fun getDriverBargainJourneyList(@Body request: DriverBargainJourneyListRequest): Call<HiResponse<HitchDriverGetBargainJourneyListResponse>>

    @POST
    fun getPassengerBargainJourneyList(@Body request: PassengerBargainJourneyListRequest): Call<HiResponse<HitchPassengerGetBargainJourneyListResponse>>

    @POST
    fun exposeBargain(@Body request: BargainExposeRequest): Call<HiResponse<EmptyData>>

    @POST
    fun acceptBargain(@Body request: BargainAcceptRequest): Call<HiResponse<EmptyData>>

    @POST
    fun rejectBargain(@Body request: BargainRejectRequest): Call<HiResponse<EmptyData>>

    @POST
    fun getOrderProgressPageInfo(@Body request: DriverOrderProgressRequest): Call<HiResponse<DriverOrderProgressPageInfo>>

    @POST
    fun recordPaxCall(@Body request: DriverPaxCallRecordRequest): Call<HiResponse<EmptyData>>

    @POST
    fun getGuideInfo(@Body request: DriverGuideInfoRequest): Call<HiResponse<PhotoInfo>>

    @POST
    fun checkRegister(@Body request: DriverRegisterCheckRequest): Call<HiResponse<DriverRegisterCheck>>
}
