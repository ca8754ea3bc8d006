/*
 * Declares the Retrofit endpoints that DeliverRepo calls for the delivery flow. Every method is a
 * POST whose one argument is sent as the request body through @Body. Each method returns a Call
 * wrapping HiResponse<T>, and DeliverRepo awaits that Call. The T declared here decides the type
 * of the response data that the repo exposes. All methods but fetchPreOrderConfig also carry the
 * MustLogin marker. Instances are obtained through ExpressNetClient.deliverService().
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
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTagResult
import com.cytavel.networking.http.core.HiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * The methods return Call instead of suspending. A caller that uses this interface directly,
 * bypassing DeliverRepo, must execute or enqueue each Call itself.
 */
interface DeliverService {

    /**
     * This parameter type admits null, unlike most methods here. DeliverRepo declares its own
     * parameter non-null, so it always passes a request object.
     */
    @POST
    @MustLogin
    fun arriveDestination(@Body request: ExpressArrivalDestinationRequest?): Call<HiResponse<Any>>

    /**
     * This parameter is declared nullable, as in arriveDestination. The repo declares its own
     * parameter non-null, so it always passes a request.
     */
    @POST
    @MustLogin
    fun arriveStartPlace(@Body request: ExpressArriveStartPlaceRequest?): Call<HiResponse<Any>>

    /**
     * One of the few step endpoints with a typed payload. Its T must stay ExpressTimeBountyRsp to
     * match DeliverRepo.confirmDelivery.
     */
    @POST
    @MustLogin
    fun confirmDelivery(@Body request: ExpressConfirmDeliveryRequest): Call<HiResponse<ExpressTimeBountyRsp>>

    @POST
    @MustLogin
    fun confirmGetOnCar(@Body request: ExpressConfirmGetOnCarRequest): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun fetchDeliveryCodeNum(@Body request: ExpressGetDeliveryCodeNumRequest): Call<HiResponse<ExpressGetDeliveryCodeNumRsp>>

    /**
     * The response model comes from the hitch details package, not this module's model.res.
     */
    @POST
    @MustLogin
    fun receiveOrder(@Body request: ExpressReceiveOrderRequest): Call<HiResponse<DriverReceiveOrderInfo>>

    @POST
    @MustLogin
    fun resendSms(@Body request: ExpressResendSmsRequest): Call<HiResponse<ExpressResendSmsRsp>>

    /**
     * The request and response models for this endpoint, and for fetchRealName, fetchTokenKey and
     * encryptPhone below, live in the business.home.sheet model package.
     */
    @POST
    @MustLogin
    fun fetchAidList(@Body request: DeliverAidListRequest): Call<HiResponse<DeliverAidListInfo>>

    @POST
    @MustLogin
    fun fetchRealName(@Body request: GetRealNameRequest): Call<HiResponse<GetRealNameInfo>>

    /**
     * HiResponse<String> means the data field is read as a single string, not as an object.
     */
    @POST
    @MustLogin
    fun fetchTokenKey(@Body request: GetTokenKeyRequest): Call<HiResponse<String>>

    /**
     * DeliverRepo fills the request's content field before calling this. The returned data is a
     * single string.
     */
    @POST
    @MustLogin
    fun encryptPhone(@Body request: PhoneEncryptionRequest): Call<HiResponse<String>>

    @POST
    @MustLogin
    fun fetchConfigInfo(@Body request: ConfigInfoReq): Call<HiResponse<ConfigInfo>>

    /**
     * This is the only method in the interface without the MustLogin marker; every other one
     * carries it.
     */
    @POST
    fun fetchPreOrderConfig(@Body request: DeliverPreOrderConfigInfoReq): Call<HiResponse<DeliverPreOrderConfigInfo>>

    @POST
    @MustLogin
    fun valuateMileage(@Body request: ValuateMileageReq): Call<HiResponse<ValuateMileageRes>>

    /**
     * The request carries just the order id that DeliverRepo.confirmForTimeout wraps.
     */
    @POST
    @MustLogin
    fun confirmForTimeout(@Body request: ConfirmForTimeoutReq): Call<HiResponse<Any>>


    /**
     * Like arriveDestination, only the response envelope is readable. DeliverRepo.cancelByDriver
     * keeps the same type.
     */
    @POST
    @MustLogin
    fun cancelByDriver(@Body request: ExpressDriverCancelRequest): Call<HiResponse<Any>>

    /**
     * EvaluateTagResult is shared with the hitch evaluate module, so changing that class also
     * changes what this endpoint returns.
     */
    @POST
    @MustLogin
    fun fetchEvaluateTag(@Body request: ExpressEvaluateTagRequest): Call<HiResponse<EvaluateTagResult>>

    @POST
    @MustLogin
    fun fetchHomeMarquee(@Body request: ExpressHomeMarqueeReq): Call<HiResponse<ExpressListMarqueeInfo>>

    /**
     * The response type sits in the model.req package, as do those of fetchMatchListConfig and
     * fetchHomeMarquee.
     */
    @POST
    @MustLogin
    fun fetchInsurePrice(@Body request: ExpressInsurePriceReq): Call<HiResponse<ExpressInsurePriceInfo>>

    @POST
    @MustLogin
    fun inviteDriver(@Body request: ExpressInviteDriverRequest): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun fetchMatchListConfig(@Body request: ExpressMatchListConfigReq): Call<HiResponse<ExpressMatchListConfigInfo>>

    /**
     * Returns an ExpressPreCancelEntity payload, while cancelByDriver and submitCancelReason
     * return only the envelope.
     */
    @POST
    @MustLogin
    fun preCancel(@Body request: ExpressPreCancelRequest): Call<HiResponse<ExpressPreCancelEntity>>

    @POST
    @MustLogin
    fun updateFee(@Body request: ExpressUpdateFeeRequest): Call<HiResponse<ExpressUpdateFeeInfo>>

    @POST
    @MustLogin
    fun updateExpress(@Body request: ExpressUpdateRequest): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun fetchCancelText(@Body request: GetCancelTextReq): Call<HiResponse<CancelTextInfo>>

    /**
     * DeliverRepo always sends a default-constructed GetGoodsTypeReq here.
     */
    @POST
    @MustLogin
    fun fetchGoodsType(@Body request: GetGoodsTypeReq): Call<HiResponse<GoodsTypeInfoRes>>

    @POST
    @MustLogin
    fun fetchPreOrder(@Body request: GetPreOrderReq): Call<HiResponse<PreOrderInfo>>

    @POST
    @MustLogin
    fun fetchRemark(@Body request: GetRemarkReq): Call<HiResponse<RemarkInfo>>

    @POST
    @MustLogin
    fun fetchJourneyPrice(@Body request: JourneyPriceRequest): Call<HiResponse<JourneyPriceInfo>>

    /**
     * Receives the PlanArrivalTimeReq that DeliverRepo builds by position from ten plain
     * arguments, with a "4" or "0" flag.
     */
    @POST
    @MustLogin
    fun fetchPlanArrivalTime(@Body request: PlanArrivalTimeReq): Call<HiResponse<PlanArrivalTime>>

    @POST
    @MustLogin
    fun submitCancelReason(@Body request: SubmitCancelReasonRequest): Call<HiResponse<Any>>

    /**
     * The request holds only the integer offset from DeliverRepo.fetchOrderHistory. Paging is
     * driven entirely by the caller.
     */
    @POST
    @MustLogin
    fun fetchOrderHistory(@Body request: ExpressOrderHistoryReq): Call<HiResponse<ExpressOrderHistory>>
}
