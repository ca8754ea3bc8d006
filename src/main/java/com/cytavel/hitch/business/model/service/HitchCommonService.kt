package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTagResult
import com.cytavel.hitch.business.model.repo.EvaluateTagsRequest
import com.cytavel.hitch.business.model.cancel.model.api.SponsorBlameReplyRequest
import com.cytavel.hitch.business.model.cancel.model.entity.SponsorBlameInfo
import com.cytavel.hitch.business.model.cancel.model.api.SponsorBlameInfoRequest
import com.cytavel.hitch.business.model.cancel.model.entity.CancelReasons
import com.cytavel.hitch.business.model.cancel.model.api.CancelReasonListRequest
import com.cytavel.hitch.business.model.cancel.model.api.SubmitCancelReasonRequest
import com.cytavel.hitch.business.model.cancel.model.api.SponsorCancelRequest
import com.cytavel.hitch.business.model.cancel.model.entity.CommonPreCancelInfo
import com.cytavel.hitch.business.model.cancel.model.api.PreCancelInfoRequest
import com.cytavel.hitch.business.model.cancel.model.entity.CancelTipsEntity
import com.cytavel.hitch.business.model.cancel.model.api.CancelTipsRequest
import com.cytavel.hitch.business.main.common.model.api.CommonTimeConfigRequest
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.model.details.model.entity.HitchCommonTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.api.HitchRouteGetRequest
import com.cytavel.hitch.business.model.model.api.HitchRouteUpdateRequest
import com.cytavel.hitch.business.model.model.api.HitchShowLableRequest
import com.cytavel.hitch.business.model.model.api.HitchWorkRouteAddRequest
import com.cytavel.hitch.business.model.model.entity.ExpressOpenCities
import com.cytavel.hitch.business.model.model.entity.FirstOrderResult
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteTags
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.repo.AddCommonAddrRequest
import com.cytavel.hitch.business.model.repo.CommonCityConfigRequest
import com.cytavel.hitch.business.model.repo.ComplainStatusRequest
import com.cytavel.hitch.business.model.repo.ConfirmComplainRequest
import com.cytavel.hitch.business.model.repo.EvaluateRequest
import com.cytavel.hitch.business.model.repo.ExpressStartCityRequest
import com.cytavel.hitch.business.model.repo.FirstOrderRequest
import com.cytavel.hitch.business.model.repo.PassengerOrderDetailRequest
import com.cytavel.hitch.business.model.repo.ReadAnnounceRequest
import com.cytavel.hitch.business.model.repo.SaveHistoryDestinationRequest
import com.cytavel.hitch.business.model.repo.VirtualMobileRequest
import com.cytavel.hitch.business.model.userpage.model.api.UpdateWechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.api.WechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.business.securitycenter.model.api.GetEmergencyContactsRequest
import com.cytavel.hitch.business.securitycenter.model.api.GetLatestPaxJourneyRequest
import com.cytavel.hitch.business.securitycenter.model.entity.LatestPaxJourney
import com.cytavel.hitch.business.share.model.entity.ShareConfigInfo
import com.cytavel.hitch.business.model.repo.ShareConfigRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Calls shared by both roles on the "hitch" gateway. */
interface HitchCommonService {

    @POST
    fun addCommonAddr(@Body request: HitchWorkRouteAddRequest): Call<HiResponse<Any>>

    @POST
    fun addCommonRoute(@Body request: AddCommonAddrRequest): Call<HiResponse<Any>>

    @POST
    fun confirmComplain(@Body request: ConfirmComplainRequest): Call<HiResponse<Any>>

    @POST
    fun doEvaluate(@Body request: EvaluateRequest): Call<HiResponse<Any>>

    @POST
    fun getWeChatNoticeStatus(@Body request: WechatNoticeStatusRequest): Call<HiResponse<WechatNoticeItem>>

    @POST
    fun updateWeChatNoticeStatus(@Body request: UpdateWechatNoticeStatusRequest): Call<HiResponse<Any>>

    @POST
    fun getCommonTimeConfig(@Body request: CommonTimeConfigRequest): Call<HiResponse<HitchCommonTimeConfig>>

    @POST
    fun getComplainStatus(@Body request: ComplainStatusRequest): Call<HiResponse<ComplainStatus>>

    @POST
    fun getEmergencyContacts(@Body request: GetEmergencyContactsRequest): Call<HiResponse<String>>

    @POST
    fun getExpressStartCity(@Body request: ExpressStartCityRequest): Call<HiResponse<ExpressOpenCities>>

    @POST
    fun getHitchRouteGet(@Body request: HitchRouteGetRequest): Call<HiResponse<HitchRoute>>

    @POST
    fun getHitchShowLable(@Body request: HitchShowLableRequest): Call<HiResponse<HitchRouteTags>>

    @POST
    fun getLatestPaxJourney(@Body request: GetLatestPaxJourneyRequest): Call<HiResponse<LatestPaxJourney>>

    @POST
    fun getLoginUserIsFirstOrder(@Body request: FirstOrderRequest): Call<HiResponse<FirstOrderResult>>

    @POST
    fun getPassengerOrderDetail(@Body request: PassengerOrderDetailRequest): Call<HiResponse<PassengerOrderDetail>>

    @POST
    fun getPrePaymentOrder(@Body request: HitchPrePaymentOrderRequest): Call<HiResponse<PrePaymentOrderInfo>>

    @POST
    fun getVirtualMobile(@Body request: VirtualMobileRequest): Call<HiResponse<String>>

    @POST
    fun loadCommonCityConfig(@Body request: CommonCityConfigRequest): Call<HiResponse<List<CommonCityConfigEntity>>>

    @POST
    fun readAnnounce(@Body request: ReadAnnounceRequest): Call<HiResponse<Any>>

    @POST
    fun saveHistoryDestination(@Body request: SaveHistoryDestinationRequest): Call<HiResponse<Any>>

    @POST
    fun getShareConfig(@Body request: ShareConfigRequest): Call<HiResponse<ShareConfigInfo>>

    @POST
    fun updateHitchRoute(@Body request: HitchRouteUpdateRequest): Call<HiResponse<Any>>

    @POST
    fun getCancelTips(@Body request: CancelTipsRequest): Call<HiResponse<CancelTipsEntity>>

    @POST
    fun getPreCancelInfo(@Body request: PreCancelInfoRequest): Call<HiResponse<CommonPreCancelInfo>>

    @POST
    fun sponsorCancel(@Body request: SponsorCancelRequest): Call<HiResponse<Any>>

    @POST
    fun submitCancelReason(@Body request: SubmitCancelReasonRequest): Call<HiResponse<Any>>

    @POST
    fun getCancelReasonList(@Body request: CancelReasonListRequest): Call<HiResponse<CancelReasons>>

    @POST
    fun getSponsorBlameInfo(@Body request: SponsorBlameInfoRequest): Call<HiResponse<SponsorBlameInfo>>

    @POST
    fun replySponsorBlame(@Body request: SponsorBlameReplyRequest): Call<HiResponse<Any>>

    @POST
    fun getEvaluateTagsRequest(@Body request: EvaluateTagsRequest): Call<HiResponse<EvaluateTagResult>>
}
