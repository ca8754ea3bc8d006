package com.cytavel.hitch.business.model.repo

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
import com.cytavel.dbbundle.table.taxi.Address
import com.cytavel.hitch.business.main.common.model.api.CommonTimeConfigRequest
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.model.HitchNetClient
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
import com.cytavel.hitch.business.model.userpage.model.api.UpdateWechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.api.WechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.business.securitycenter.model.api.GetEmergencyContactsRequest
import com.cytavel.hitch.business.securitycenter.model.api.GetLatestPaxJourneyRequest
import com.cytavel.hitch.business.securitycenter.model.entity.LatestPaxJourney
import com.cytavel.hitch.business.share.model.entity.ShareConfigInfo
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback

/** Gateway calls shared by passengers and drivers. */
object HitchCommonRepo {

    private val service get() = HitchNetClient.getCommonService()

    suspend fun addCommonAddr(request: HitchWorkRouteAddRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.addCommonAddr(request).await(callback)

    /** Saves [route] as a common route of the passenger ([isPassenger]) or driver. */
    suspend fun addCommonAddr(isPassenger: Boolean, route: HitchRoute, sourceType: Int, callback: ApiCallback? = null): HiResponse<Any> =
        service.addCommonRoute(AddCommonAddrRequest().also {
            it.roleType = if (isPassenger) 1 else 2
            it.startAddress = route.startAddress
            it.endAddress = route.endAddress
            it.startTime = route.startTime
            it.alertWeekdays = route.alertWeekdays
            it.sourceType = sourceType
        }).await(callback)

    suspend fun confirmComplain(tag: String, type: Int, journeyId: String, callback: ApiCallback? = null): HiResponse<Any> =
        service.confirmComplain(ConfirmComplainRequest().also {
            it.tag = tag
            it.type = type
            it.journeyId = journeyId
        }).await(callback)

    /** Rates the other party of a trip with [score] stars, a comment and tags. */
    suspend fun doEvaluate(
        businessType: Int,
        passengerJourneyGuid: String,
        driverJourneyGuid: String,
        score: Int,
        content: String,
        tags: List<Any>?,
        passengerId: String,
        driverId: String
    ): HiResponse<Any> =
        service.doEvaluate(EvaluateRequest().also {
            it.businessType = businessType
            it.passengerJourneyGuid = passengerJourneyGuid
            it.driverJourneyGuid = driverJourneyGuid
            it.score = score
            it.content = content
            it.tags = tags
            it.passengerId = passengerId
            it.driverId = driverId
        }).await()

    /** Whether the user follows the WeChat account and has notices on; [type] 1 passenger, 2 driver. */
    suspend fun fetchWeChatNoticeStatus(type: Int): HiResponse<WechatNoticeItem> =
        getWeChatNoticeStatus(WechatNoticeStatusRequest().also { it.type = type })

    suspend fun getWeChatNoticeStatus(request: WechatNoticeStatusRequest): HiResponse<WechatNoticeItem> =
        service.getWeChatNoticeStatus(request).await()

    suspend fun updateWeChatNoticeStatus(request: UpdateWechatNoticeStatusRequest): HiResponse<Any> =
        service.updateWeChatNoticeStatus(request).await()

    suspend fun getCommonTimeConfig(request: CommonTimeConfigRequest): HiResponse<HitchCommonTimeConfig> =
        service.getCommonTimeConfig(request).await()

    suspend fun getComplainStatus(passengerJourneyId: String?, complainType: Int, callback: ApiCallback? = null): HiResponse<ComplainStatus> =
        service.getComplainStatus(ComplainStatusRequest().also {
            it.passengerJourneyId = passengerJourneyId
            it.complainType = complainType
        }).await(callback)

    /** The user's emergency contacts, as the gateway sends them: a JSON array, AES encrypted. */
    suspend fun getEmergencyContacts(callback: ApiCallback? = null): HiResponse<String> =
        service.getEmergencyContacts(GetEmergencyContactsRequest()).await(callback)

    /** The cities where the express (parcel) service is open. */
    suspend fun getExpressStartCity(callback: ApiCallback? = null): HiResponse<ExpressOpenCities> =
        service.getExpressStartCity(ExpressStartCityRequest()).await(callback)

    suspend fun getHitchRouteGet(request: HitchRouteGetRequest): HiResponse<HitchRoute> =
        service.getHitchRouteGet(request).await()

    suspend fun getHitchShowLable(request: HitchShowLableRequest): HiResponse<HitchRouteTags> =
        service.getHitchShowLable(request).await()

    suspend fun getLatestPaxJourney(request: GetLatestPaxJourneyRequest, callback: ApiCallback? = null): HiResponse<LatestPaxJourney> =
        service.getLatestPaxJourney(request).await(callback)

    suspend fun getLoginUserIsFirstOrder(callback: ApiCallback? = null): HiResponse<FirstOrderResult> =
        service.getLoginUserIsFirstOrder(FirstOrderRequest()).await(callback)

    suspend fun getPassengerOrderDetail(orderGuid: String, callback: ApiCallback? = null): HiResponse<PassengerOrderDetail> =
        service.getPassengerOrderDetail(PassengerOrderDetailRequest().also { it.orderGuid = orderGuid }).await(callback)

    /** Creates the pay order of a journey; paying it goes through the pay facade. */
    suspend fun getPrePaymentOrder(request: HitchPrePaymentOrderRequest, callback: ApiCallback? = null): HiResponse<PrePaymentOrderInfo> =
        service.getPrePaymentOrder(request).await(callback)

    /** A privacy number that connects the caller to the other party of the order. */
    suspend fun getVirtualMobile(orderGuid: String, type: Int, callback: ApiCallback? = null): HiResponse<String> =
        service.getVirtualMobile(VirtualMobileRequest().also {
            it.orderGuid = orderGuid
            it.type = type
        }).await(callback)

    suspend fun loadCommonCityConfig(key: String): HiResponse<List<CommonCityConfigEntity>> =
        service.loadCommonCityConfig(CommonCityConfigRequest().also { it.key = key }).await()

    suspend fun readAnnounce(msgId: String?): HiResponse<Any> =
        service.readAnnounce(ReadAnnounceRequest().also { it.msgId = msgId }).await()

    suspend fun saveHistoryDestination(address: Address, callback: ApiCallback? = null): HiResponse<Any> =
        service.saveHistoryDestination(SaveHistoryDestinationRequest().also { it.address = address }).await(callback)

    /** How a trip is shared (page, picture, mini program) for the order [orderGuid]. */
    suspend fun getShareConfig(orderGuid: String, userType: Int, callback: ApiCallback? = null): HiResponse<ShareConfigInfo> =
        service.getShareConfig(ShareConfigRequest().also {
            it.orderGuid = orderGuid
            it.userType = userType
        }).await(callback)

    suspend fun updateHitchRoute(request: HitchRouteUpdateRequest): HiResponse<Any> =
        service.updateHitchRoute(request).await()

    suspend fun getCancelTips(request: CancelTipsRequest, callback: ApiCallback? = null): HiResponse<CancelTipsEntity> =
        service.getCancelTips(request).await(callback)

    suspend fun getPreCancelInfo(request: PreCancelInfoRequest, callback: ApiCallback? = null): HiResponse<CommonPreCancelInfo> =
        service.getPreCancelInfo(request).await(callback)

    suspend fun sponsorCancel(request: SponsorCancelRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.sponsorCancel(request).await(callback)

    suspend fun submitCancelReason(request: SubmitCancelReasonRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.submitCancelReason(request).await(callback)

    suspend fun getCancelReasonList(request: CancelReasonListRequest, callback: ApiCallback? = null): HiResponse<CancelReasons> =
        service.getCancelReasonList(request).await(callback)

    suspend fun getSponsorBlameInfo(request: SponsorBlameInfoRequest, callback: ApiCallback? = null): HiResponse<SponsorBlameInfo> =
        service.getSponsorBlameInfo(request).await(callback)

    suspend fun replySponsorBlame(request: SponsorBlameReplyRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.replySponsorBlame(request).await(callback)

    suspend fun getEvaluateTagsRequest(request: EvaluateTagsRequest, callback: ApiCallback? = null): HiResponse<EvaluateTagResult> =
        service.getEvaluateTagsRequest(request).await(callback)

    /** The rating tags of [userType] per score. */
    suspend fun getEvaluateTags(userType: Int): HiResponse<EvaluateTagResult> =
        getEvaluateTagsRequest(EvaluateTagsRequest().also { it.userType = userType })
}
