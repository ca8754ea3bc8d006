package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.model.passenger.ShareGift
import com.cytavel.hitch.business.model.repo.PaxShareGiftRequest
import com.cytavel.hitch.business.model.details.model.entity.OrderPerception
import com.cytavel.hitch.business.model.repo.PaxPerceptionRequest
import com.cytavel.hitch.business.model.details.model.entity.PeerPassengers
import com.cytavel.hitch.business.model.repo.PaxPeerPassengersRequest
import com.cytavel.hitch.business.model.repo.PaxDeclineDriverRequest
import com.cytavel.hitch.business.model.repo.PaxPullBlackRequest
import com.cytavel.hitch.business.model.repo.PaxCheckCancelableRequest
import com.cytavel.hitch.business.model.repo.PaxVirtualMobileRequest
import com.cytavel.hitch.business.model.details.model.entity.SecurityNotify
import com.cytavel.hitch.business.model.repo.PaxSecurityNotifyRequest
import com.cytavel.hitch.business.model.repo.PaxEvaluateRequest
import com.cytavel.hitch.business.model.details.model.entity.PaxPreConfirmGetOnCarBean
import com.cytavel.hitch.business.model.repo.PaxGetOnCarRequest
import com.cytavel.hitch.business.model.repo.PaxArriveDestinationRequest
import com.cytavel.hitch.business.model.repo.PaxFreePayStatusRequest
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.repo.PaxPrePaymentRequest
import com.cytavel.hitch.business.im.transfer.model.entity.TransferDetailResult
import com.cytavel.hitch.business.im.transfer.model.api.TransferDetailRequest
import com.cytavel.hitch.business.im.transfer.model.api.PaxTransferRequest
import com.cytavel.hitch.business.im.transfer.model.entity.PaxTransferResult
import com.cytavel.hitch.business.main.driver.model.api.HitchPaxBootExperimentRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchPaxPublishConfigRequest
import com.cytavel.hitch.business.main.passenger.model.api.GetPaxJourneyPopDetailRequest
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingList
import com.cytavel.hitch.business.model.cancel.model.api.CancelReasonListRequest
import com.cytavel.hitch.business.model.cancel.model.entity.CancelReasons
import com.cytavel.hitch.business.model.complain.model.entity.DriverPaymentRecoverEntity
import com.cytavel.hitch.business.model.complain.model.entity.RecoverPopInfoEntity
import com.cytavel.hitch.business.model.details.model.api.CancelCountDownRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerCommuterAssistantDetailRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerHomePageAddressRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerInviteDriverRequest
import com.cytavel.hitch.business.model.details.model.entity.CancelCountDownRsp
import com.cytavel.hitch.business.model.details.model.entity.HitchPaxPublishConfigResponse
import com.cytavel.hitch.business.model.details.model.entity.PassengerCommuterAssistantModel
import com.cytavel.hitch.business.model.details.model.entity.PassengerHomePageAddressEntity
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderList
import com.cytavel.hitch.business.model.model.api.HitchPaxJourneyPriceRequest
import com.cytavel.hitch.business.model.model.api.HitchRoutePublishPassengerRequest
import com.cytavel.hitch.business.model.model.api.HitchRouteRePublishPassengerRequest
import com.cytavel.hitch.business.model.model.api.InteractiveMarketingRequestV2
import com.cytavel.hitch.business.model.model.entity.HitchPaxJourneyPrice
import com.cytavel.hitch.business.model.model.entity.HitchRemarkInfo
import com.cytavel.hitch.business.model.passenger.HitchPassengerPreJudgeBargainRequest
import com.cytavel.hitch.business.model.passenger.entity.ConfirmDriverInviteDetail
import com.cytavel.hitch.business.model.passenger.entity.ConflictPaxJourneyResult
import com.cytavel.hitch.business.model.passenger.entity.NewUserBannerEntity
import com.cytavel.hitch.business.model.passenger.entity.PaxBootExperimentResult
import com.cytavel.hitch.business.model.passenger.entity.PreJudgeBargainResult
import com.cytavel.hitch.business.model.repo.CancelPassengerOrderRequest
import com.cytavel.hitch.business.model.repo.CheckCallCarForOtherPhoneRequest
import com.cytavel.hitch.business.model.repo.CheckConflictPaxJourneyRequest
import com.cytavel.hitch.business.model.repo.ConfirmDriverInviteDetailRequest
import com.cytavel.hitch.business.model.repo.NewUserBannerRequest
import com.cytavel.hitch.business.model.repo.PassengerMatchOrderRequest
import com.cytavel.hitch.business.model.repo.PassengerOrderDetailRequest
import com.cytavel.hitch.business.model.repo.PassengerOrderTipsRequest
import com.cytavel.hitch.business.model.repo.PassengerProcessingListRequest
import com.cytavel.hitch.business.model.repo.PassengerRemarksRequest
import com.cytavel.hitch.business.model.repo.PaxPopInfoRequest
import com.cytavel.hitch.business.model.repo.UpdateEmergencyContactsRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The passenger's calls on the "hitch" gateway. Each call posts its request, whose action names
 * the operation.
 */
interface HitchPassengerService {

    @POST
    fun getPassengerOrderDetail(@Body request: PassengerOrderDetailRequest): Call<HiResponse<PassengerOrderDetail>>

    @POST
    fun cancelPassengerOrder(@Body request: CancelPassengerOrderRequest): Call<HiResponse<Any>>

    @POST
    fun checkCallCarForOtherPhone(@Body request: CheckCallCarForOtherPhoneRequest): Call<HiResponse<Any>>

    @POST
    fun checkConflictPaxJourney(@Body request: CheckConflictPaxJourneyRequest): Call<HiResponse<ConflictPaxJourneyResult>>

    @POST
    fun getCancelCountDownTime(@Body request: CancelCountDownRequest): Call<HiResponse<CancelCountDownRsp>>

    @POST
    fun getCancelReasonList(@Body request: CancelReasonListRequest): Call<HiResponse<CancelReasons>>

    @POST
    fun getConfirmDriverInviteDetail(@Body request: ConfirmDriverInviteDetailRequest): Call<HiResponse<ConfirmDriverInviteDetail>>

    @POST
    fun getPassengerMatchOrder(@Body request: PassengerMatchOrderRequest): Call<HiResponse<PassengerMatchOrderList>>

    @POST
    fun getPassengerOrderTips(@Body request: PassengerOrderTipsRequest): Call<HiResponse<PassengerOrderTip>>

    @POST
    fun getPassengerHistoryOrderList(@Body request: com.cytavel.hitch.business.model.repo.PassengerHistoryOrderListRequest): Call<HiResponse<com.cytavel.hitch.business.model.history.model.entity.PassengerHistoryOrderList>>

    @POST
    fun getPassengerProcessingList(@Body request: PassengerProcessingListRequest): Call<HiResponse<PassengerProcessingList>>

    @POST
    fun getPassengerRemarks(@Body request: PassengerRemarksRequest): Call<HiResponse<HitchRemarkInfo>>

    @POST
    fun getPaxJourneyPrice(@Body request: HitchPaxJourneyPriceRequest): Call<HiResponse<HitchPaxJourneyPrice>>

    @POST
    fun getRouteRePublish(@Body request: HitchRouteRePublishPassengerRequest): Call<HiResponse<PassengerOrderDetail>>

    @POST
    fun passengerPreOrder(@Body request: HitchRoutePublishPassengerRequest): Call<HiResponse<PassengerOrderDetail>>

    @POST
    fun hitchPaxPublishConfig(@Body request: HitchPaxPublishConfigRequest): Call<HiResponse<HitchPaxPublishConfigResponse>>

    @POST
    fun interactiveMarketingV2(@Body request: InteractiveMarketingRequestV2): Call<HiResponse<Any>>

    @POST
    fun inviteDriver(@Body request: PassengerInviteDriverRequest): Call<HiResponse<Any>>

    @POST
    fun newUserBanner(@Body request: NewUserBannerRequest): Call<HiResponse<NewUserBannerEntity>>

    @POST
    fun passengerCommuterAssistantDetail(@Body request: PassengerCommuterAssistantDetailRequest): Call<HiResponse<PassengerCommuterAssistantModel>>

    @POST
    fun passengerHomePageAddress(@Body request: PassengerHomePageAddressRequest): Call<HiResponse<PassengerHomePageAddressEntity>>

    @POST
    fun paxPopInfo(@Body request: PaxPopInfoRequest): Call<HiResponse<RecoverPopInfoEntity>>

    @POST
    fun paxPopInfoDetail(@Body request: GetPaxJourneyPopDetailRequest): Call<HiResponse<DriverPaymentRecoverEntity>>

    @POST
    fun paxTransferAccount(@Body request: PaxTransferRequest): Call<HiResponse<PaxTransferResult>>

    @POST
    fun preJudgeBargain(@Body request: HitchPassengerPreJudgeBargainRequest): Call<HiResponse<PreJudgeBargainResult>>

    @POST
    fun syncPaxBootExperiment(@Body request: HitchPaxBootExperimentRequest): Call<HiResponse<PaxBootExperimentResult>>

    @POST
    fun updateEmergencyContacts(@Body request: UpdateEmergencyContactsRequest): Call<HiResponse<Any>>

    @POST
    fun getTransferDetail(@Body request: TransferDetailRequest): Call<HiResponse<TransferDetailResult>>

    @POST
    fun prePayment(@Body request: PaxPrePaymentRequest): Call<HiResponse<PrePaymentOrderInfo>>

    @POST
    fun getFreePayStatus(@Body request: PaxFreePayStatusRequest): Call<HiResponse<PrePaymentOrderInfo>>

    @POST
    fun arriveDestination(@Body request: PaxArriveDestinationRequest): Call<HiResponse<Any>>

    @POST
    fun getOnCar(@Body request: PaxGetOnCarRequest): Call<HiResponse<PaxPreConfirmGetOnCarBean>>

    @POST
    fun evaluateOrder(@Body request: PaxEvaluateRequest): Call<HiResponse<Any>>

    @POST
    fun getSecurityNotify(@Body request: PaxSecurityNotifyRequest): Call<HiResponse<SecurityNotify>>

    @POST
    fun getVirtualMobile(@Body request: PaxVirtualMobileRequest): Call<HiResponse<String>>

    @POST
    fun checkCancelable(@Body request: PaxCheckCancelableRequest): Call<HiResponse<Any>>

    @POST
    fun pullBlack(@Body request: PaxPullBlackRequest): Call<HiResponse<Any>>

    @POST
    fun declineDriver(@Body request: PaxDeclineDriverRequest): Call<HiResponse<Any>>

    @POST
    fun getPeerPassengers(@Body request: PaxPeerPassengersRequest): Call<HiResponse<PeerPassengers>>

    @POST
    fun getPerception(@Body request: PaxPerceptionRequest): Call<HiResponse<OrderPerception>>

    @POST
    fun getShareGift(@Body request: PaxShareGiftRequest): Call<HiResponse<ShareGift>>

}
