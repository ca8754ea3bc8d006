package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.main.common.model.api.MainMarketInfoRequest
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.model.details.model.entity.OperationJourneyData
import com.cytavel.hitch.business.model.model.entity.AwardResult
import com.cytavel.hitch.business.model.model.entity.CouponMarketItem
import com.cytavel.hitch.business.model.model.entity.DriverShareRedpacket
import com.cytavel.hitch.business.model.model.entity.MultiTaskResult
import com.cytavel.hitch.business.model.repo.CouponMarketsRequest
import com.cytavel.hitch.business.model.repo.DriverShareRedpacketRequest
import com.cytavel.hitch.business.model.repo.OperationJourneyConfigRequest
import com.cytavel.hitch.business.model.repo.TakeMultiTaskAwardRequest
import com.cytavel.hitch.business.model.repo.TakeMultiTaskRequest
import com.cytavel.hitch.business.model.model.entity.TakeAwardResult
import com.cytavel.hitch.business.model.repo.AwardResultRequest
import com.cytavel.hitch.business.model.repo.MultiTaskRequest
import com.cytavel.hitch.business.model.repo.TakeAwardRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Marketing calls (banners, announces, coupons, task awards) on the "hitch" gateway. */
interface HitchMarketService {

    @POST
    fun getMainPageOperationConfig(@Body request: MainMarketInfoRequest): Call<HiResponse<MainMarketInfo>>

    @POST
    fun getCouponMarketsNew(@Body request: CouponMarketsRequest): Call<HiResponse<ArrayList<CouponMarketItem>>>

    @POST
    fun getDriverShareRedpacket(@Body request: DriverShareRedpacketRequest): Call<HiResponse<DriverShareRedpacket>>

    @POST
    fun getOperationJourneyConfig(@Body request: OperationJourneyConfigRequest): Call<HiResponse<OperationJourneyData>>

    @POST
    fun takeMultiTask(@Body request: TakeMultiTaskRequest): Call<HiResponse<MultiTaskResult>>

    @POST
    fun takeMultiTaskAward(@Body request: TakeMultiTaskAwardRequest): Call<HiResponse<AwardResult>>

    @POST
    fun getAwardResult(@Body request: AwardResultRequest): Call<HiResponse<AwardResult>>

    @POST
    fun takeAward(@Body request: TakeAwardRequest): Call<HiResponse<TakeAwardResult>>

    @POST
    fun getMultiTask(@Body request: MultiTaskRequest): Call<HiResponse<MultiTaskResult>>
}
