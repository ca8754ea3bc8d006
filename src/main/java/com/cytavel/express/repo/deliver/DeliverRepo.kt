/*
 * Exposes the delivery backend calls as suspend functions for callers running in coroutines. Each
 * function gets the DeliverService from ExpressNetClient.deliverService(), calls the matching
 * method to obtain a Retrofit Call, and awaits it. The HiResponse envelope is returned as it comes
 * back, with no caching, retry or mapping added here. Functions up to submitCancelReason take a
 * request object the caller has already built. From fetchPlanArrivalTime on, each function builds
 * its own request from plain arguments, or sends a default-constructed request when it takes none.
 * The object holds no fields, so nothing here ties one call to another.
 */
package com.cytavel.express.repo.deliver

import com.cytavel.express.business.driver.model.ExpressArrivalDestinationRequest
import com.cytavel.express.business.driver.model.ExpressArriveStartPlaceRequest
import com.cytavel.express.business.driver.model.ExpressConfirmDeliveryRequest
import com.cytavel.express.business.driver.model.ExpressConfirmGetOnCarRequest
import com.cytavel.express.business.driver.model.ExpressGetDeliveryCodeNumRequest
import com.cytavel.express.business.driver.model.ExpressGetDeliveryCodeNumRsp
import com.cytavel.express.business.driver.model.ExpressReceiveOrderRequest
import com.cytavel.express.business.driver.model.ExpressResendSmsRequest
import com.cytavel.express.business.driver.model.ExpressResendSmsRsp
import com.cytavel.express.business.driver.model.ExpressTimeBountyRsp
import com.cytavel.express.business.home.sheet.model.DeliverAidListInfo
import com.cytavel.express.business.home.sheet.model.DeliverAidListRequest
import com.cytavel.express.business.home.sheet.model.GetRealNameInfo
import com.cytavel.express.business.home.sheet.model.GetRealNameRequest
import com.cytavel.express.business.home.sheet.model.GetTokenKeyRequest
import com.cytavel.express.business.home.sheet.model.PhoneEncryptionRequest
import com.cytavel.express.repo.deliver.model.ConfigInfo
import com.cytavel.express.repo.deliver.model.ConfigInfoReq
import com.cytavel.express.repo.deliver.model.DeliverPreOrderConfigInfo
import com.cytavel.express.repo.deliver.model.DeliverPreOrderConfigInfoReq
import com.cytavel.express.repo.deliver.model.ValuateMileageReq
import com.cytavel.express.repo.deliver.model.ValuateMileageRes
import com.cytavel.express.repo.deliver.model.req.ConfirmForTimeoutReq
import com.cytavel.express.repo.deliver.model.req.ExpressDriverCancelRequest
import com.cytavel.express.repo.deliver.model.req.ExpressEvaluateTagRequest
import com.cytavel.express.repo.deliver.model.req.ExpressHomeMarqueeReq
import com.cytavel.express.repo.deliver.model.req.ExpressInsurePriceInfo
import com.cytavel.express.repo.deliver.model.req.ExpressInsurePriceReq
import com.cytavel.express.repo.deliver.model.req.ExpressInviteDriverRequest
import com.cytavel.express.repo.deliver.model.req.ExpressListMarqueeInfo
import com.cytavel.express.repo.deliver.model.req.ExpressMatchListConfigInfo
import com.cytavel.express.repo.deliver.model.req.ExpressMatchListConfigReq
import com.cytavel.express.repo.deliver.model.req.ExpressOrderHistoryReq
import com.cytavel.express.repo.deliver.model.req.ExpressPreCancelRequest
import com.cytavel.express.repo.deliver.model.req.ExpressUpdateFeeInfo
import com.cytavel.express.repo.deliver.model.req.ExpressUpdateFeeRequest
import com.cytavel.express.repo.deliver.model.req.ExpressUpdateRequest
import com.cytavel.express.repo.deliver.model.req.GetCancelTextReq
import com.cytavel.express.repo.deliver.model.req.GetGoodsTypeReq
import com.cytavel.express.repo.deliver.model.req.GetPreOrderReq
import com.cytavel.express.repo.deliver.model.req.GetRemarkReq
import com.cytavel.express.repo.deliver.model.req.JourneyPriceRequest
import com.cytavel.express.repo.deliver.model.req.PlanArrivalTimeReq
import com.cytavel.express.repo.deliver.model.req.SubmitCancelReasonRequest
import com.cytavel.express.repo.deliver.model.res.CancelTextInfo
import com.cytavel.express.repo.deliver.model.res.ExpressOrderHistory
import com.cytavel.express.repo.deliver.model.res.ExpressPreCancelEntity
import com.cytavel.express.repo.deliver.model.res.GoodsTypeInfoRes
import com.cytavel.express.repo.deliver.model.res.JourneyPriceInfo
import com.cytavel.express.repo.deliver.model.res.PlanArrivalTime
import com.cytavel.express.repo.deliver.model.res.PreOrderInfo
import com.cytavel.express.repo.deliver.model.res.RemarkInfo
import com.cytavel.express.repo.network.ExpressNetClient
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTagResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await

/**
 * Each member is a single-expression delegate. If a response type changes here, the matching
 * DeliverService method must return Call<HiResponse<T>> with the same T, or the awaited result
 * will not type-check.
 */
object DeliverRepo {

    /**
     * The steps typed HiResponse<Any> bind no model to the data.
     */
    suspend fun arriveDestination(request: ExpressArrivalDestinationRequest): HiResponse<Any> =
            ExpressNetClient.deliverService().arriveDestination(request).await()

    /**
     * Passes a non-null request to a service parameter that is declared nullable, the same as
     * arriveDestination above.
     */
    suspend fun arriveStartPlace(request: ExpressArriveStartPlaceRequest): HiResponse<Any> =
            ExpressNetClient.deliverService().arriveStartPlace(request).await()

    /**
     * Unlike arriveDestination, arriveStartPlace and confirmGetOnCar, this step returns a typed
     * payload, ExpressTimeBountyRsp, in the response data.
     */
    suspend fun confirmDelivery(request: ExpressConfirmDeliveryRequest): HiResponse<ExpressTimeBountyRsp> =
            ExpressNetClient.deliverService().confirmDelivery(request).await()

    suspend fun confirmGetOnCar(request: ExpressConfirmGetOnCarRequest): HiResponse<Any> =
            ExpressNetClient.deliverService().confirmGetOnCar(request).await()

    /**
     * The caller builds the request and gets the response in ExpressGetDeliveryCodeNumRsp. Nothing
     * is stored here, so every call goes to the service again.
     */
    suspend fun fetchDeliveryCodeNum(request: ExpressGetDeliveryCodeNumRequest): HiResponse<ExpressGetDeliveryCodeNumRsp> =
            ExpressNetClient.deliverService().fetchDeliveryCodeNum(request).await()

    /**
     * The payload type DriverReceiveOrderInfo comes from the hitch details module rather than this
     * package's models, so that class sets the shape of the data returned here.
     */
    suspend fun receiveOrder(request: ExpressReceiveOrderRequest): HiResponse<DriverReceiveOrderInfo> =
            ExpressNetClient.deliverService().receiveOrder(request).await()

    /**
     * The result of a resend is read from ExpressResendSmsRsp. The function does not limit how
     * often it is called.
     */
    suspend fun resendSms(request: ExpressResendSmsRequest): HiResponse<ExpressResendSmsRsp> =
            ExpressNetClient.deliverService().resendSms(request).await()

    suspend fun fetchConfigInfo(req: ConfigInfoReq): HiResponse<ConfigInfo> =
            ExpressNetClient.deliverService().fetchConfigInfo(req).await()

    /**
     * Takes a prebuilt ValuateMileageReq and hands back ValuateMileageRes as it comes back.
     */
    suspend fun valuateMileage(req: ValuateMileageReq): HiResponse<ValuateMileageRes> =
            ExpressNetClient.deliverService().valuateMileage(req).await()


    /**
     * The methods typed HiResponse<Any> (inviteDriver, updateExpress, submitCancelReason) bind no
     * model to the data either.
     */
    suspend fun cancelByDriver(request: ExpressDriverCancelRequest): HiResponse<Any> = ExpressNetClient.deliverService().cancelByDriver(request).await()
    /**
     * The response type ExpressInsurePriceInfo is kept in the model.req package beside the request
     * classes, not in model.res.
     */
    suspend fun fetchInsurePrice(req: ExpressInsurePriceReq): HiResponse<ExpressInsurePriceInfo> = ExpressNetClient.deliverService().fetchInsurePrice(req).await()
    suspend fun inviteDriver(request: ExpressInviteDriverRequest): HiResponse<Any> = ExpressNetClient.deliverService().inviteDriver(request).await()
    /**
     * ExpressMatchListConfigInfo is also a response type kept in the model.req package.
     */
    suspend fun fetchMatchListConfig(req: ExpressMatchListConfigReq): HiResponse<ExpressMatchListConfigInfo> = ExpressNetClient.deliverService().fetchMatchListConfig(req).await()
    /**
     * This is a separate request from cancelByDriver and submitCancelReason. Nothing here chains
     * them, so any order between them is up to the caller.
     */
    suspend fun preCancel(request: ExpressPreCancelRequest): HiResponse<ExpressPreCancelEntity> = ExpressNetClient.deliverService().preCancel(request).await()
    /**
     * Returns ExpressUpdateFeeInfo, while updateExpress below returns only the envelope.
     */
    suspend fun updateFee(request: ExpressUpdateFeeRequest): HiResponse<ExpressUpdateFeeInfo> = ExpressNetClient.deliverService().updateFee(request).await()
    suspend fun updateExpress(request: ExpressUpdateRequest): HiResponse<Any> = ExpressNetClient.deliverService().updateExpress(request).await()
    suspend fun fetchCancelText(req: GetCancelTextReq): HiResponse<CancelTextInfo> = ExpressNetClient.deliverService().fetchCancelText(req).await()
    suspend fun fetchPreOrder(req: GetPreOrderReq): HiResponse<PreOrderInfo> = ExpressNetClient.deliverService().fetchPreOrder(req).await()
    suspend fun fetchJourneyPrice(request: JourneyPriceRequest): HiResponse<JourneyPriceInfo> = ExpressNetClient.deliverService().fetchJourneyPrice(request).await()
    suspend fun submitCancelReason(request: SubmitCancelReasonRequest): HiResponse<Any> = ExpressNetClient.deliverService().submitCancelReason(request).await()
    /**
     * Packs the ten arguments into PlanArrivalTimeReq by position, so this call must follow the
     * constructor's parameter order whenever either side changes. The Boolean becomes a string
     * flag: isExpress = true sends "4" and false sends "0", and no other value can come from here.
     */
    suspend fun fetchPlanArrivalTime(
            getStartLng: String, getStartLat: String,
            getStartLocationAddress: String, getStartPoi: String,
            getEndLng: String, getEndLat: String,
            getEndLocationAddress: String, getEndPoi: String,
            useCar: String, isExpress: Boolean
    ): HiResponse<PlanArrivalTime> = ExpressNetClient.deliverService().fetchPlanArrivalTime(PlanArrivalTimeReq(getStartLng, getStartLat, getStartLocationAddress, getStartPoi, getEndLat, getEndLng, getEndLocationAddress, getEndPoi, useCar, if (isExpress) "4" else "0")).await()

    /**
     * Wraps the single remark string in GetRemarkReq, so callers never build that request
     * themselves.
     */
    suspend fun fetchRemark(remark: String): HiResponse<RemarkInfo> = ExpressNetClient.deliverService().fetchRemark(GetRemarkReq(remark)).await()
    /**
     * Takes no arguments and sends GetGoodsTypeReq built with its default constructor.
     * fetchRealName, fetchAidList, fetchHomeMarquee and fetchTokenKey below work the same way.
     */
    suspend fun fetchGoodsType(): HiResponse<GoodsTypeInfoRes> = ExpressNetClient.deliverService().fetchGoodsType(GetGoodsTypeReq()).await()
    /**
     * Only the order id is sent. The result is the bare envelope, so success has to be judged from
     * HiResponse itself.
     */
    suspend fun confirmForTimeout(orderId: String): HiResponse<Any> = ExpressNetClient.deliverService().confirmForTimeout(ConfirmForTimeoutReq(orderId)).await()
    suspend fun fetchRealName(): HiResponse<GetRealNameInfo> = ExpressNetClient.deliverService().fetchRealName(GetRealNameRequest()).await()
    /**
     * The city code is passed through unchanged. On the service side, this is the one endpoint
     * without the MustLogin marker.
     */
    suspend fun fetchPreOrderConfig(cityCode: String): HiResponse<DeliverPreOrderConfigInfo> = ExpressNetClient.deliverService().fetchPreOrderConfig(DeliverPreOrderConfigInfoReq(cityCode)).await()
    suspend fun fetchAidList(): HiResponse<DeliverAidListInfo> = ExpressNetClient.deliverService().fetchAidList(DeliverAidListRequest()).await()
    /**
     * PhoneEncryptionRequest is built with its no-argument constructor, and content is set inside
     * apply before the call is made. The response data is a plain String.
     */
    suspend fun encryptPhone(phone: String): HiResponse<String> = ExpressNetClient.deliverService().encryptPhone(PhoneEncryptionRequest().apply { content = phone }).await()
    /**
     * The integer business type goes straight into ExpressEvaluateTagRequest. The result type
     * EvaluateTagResult comes from the hitch evaluate module.
     */
    suspend fun fetchEvaluateTag(businessType: Int): HiResponse<EvaluateTagResult> = ExpressNetClient.deliverService().fetchEvaluateTag(ExpressEvaluateTagRequest(businessType)).await()
    suspend fun fetchHomeMarquee(): HiResponse<ExpressListMarqueeInfo> = ExpressNetClient.deliverService().fetchHomeMarquee(ExpressHomeMarqueeReq()).await()
    /**
     * The response data is a bare String, with no wrapper model.
     */
    suspend fun fetchTokenKey(): HiResponse<String> = ExpressNetClient.deliverService().fetchTokenKey(GetTokenKeyRequest()).await()
    /**
     * The offset is passed as given. No paging state is kept here, so the caller must track which
     * offset to ask for next.
     */
    suspend fun fetchOrderHistory(offset: Int): HiResponse<ExpressOrderHistory> = ExpressNetClient.deliverService().fetchOrderHistory(ExpressOrderHistoryReq(offset)).await()
}
