package com.cytavel.hitch.business.model.repo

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
import com.cytavel.hitch.business.model.HitchNetClient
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
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback

/**
 * The passenger's gateway calls. Each one suspends until the gateway answers; failures are also
 * told to the given callback (a page or presenter), which shows the message.
 */
object HitchPassengerRepo {

    private val service get() = HitchNetClient.getPassengerService()

    suspend fun getPassengerOrderDetail(orderGuid: String, callback: ApiCallback? = null): HiResponse<PassengerOrderDetail> =
        service.getPassengerOrderDetail(PassengerOrderDetailRequest().also { it.orderGuid = orderGuid }).await(callback)

    /** The same detail as [getPassengerOrderDetail], read to check that an order opened by a link exists. */
    suspend fun getOrderDetail(orderGuid: String, callback: ApiCallback? = null): HiResponse<PassengerOrderDetail> =
        getPassengerOrderDetail(orderGuid, callback)

    suspend fun cancelPassengerOrder(passengerJourneyGuid: String, status: Int, callback: ApiCallback? = null): HiResponse<Any> =
        service.cancelPassengerOrder(CancelPassengerOrderRequest().also {
            it.passengerJourneyGuid = passengerJourneyGuid
            it.status = status
        }).await(callback)

    suspend fun checkCallCarForOtherPhone(phone: String, callback: ApiCallback? = null): HiResponse<Any> =
        service.checkCallCarForOtherPhone(CheckCallCarForOtherPhoneRequest().also { it.phone = phone }).await(callback)

    suspend fun checkConflictPaxJourney(startTime: String?, endTime: String?, journeyId: String?, callback: ApiCallback? = null): HiResponse<ConflictPaxJourneyResult> =
        service.checkConflictPaxJourney(CheckConflictPaxJourneyRequest().also {
            it.startTime = startTime
            it.endTime = endTime
            it.journeyId = journeyId
        }).await(callback)

    suspend fun getCancelCountDownTime(request: CancelCountDownRequest, callback: ApiCallback? = null, catchError: Boolean = false): HiResponse<CancelCountDownRsp> =
        service.getCancelCountDownTime(request).await(callback, catchError)

    suspend fun getCancelReasonList(request: CancelReasonListRequest, callback: ApiCallback? = null): HiResponse<CancelReasons> =
        service.getCancelReasonList(request).await(callback)

    suspend fun getConfirmDriverInviteDetail(
        driverJourneyGuid: String?,
        driverJourneyLineId: String?,
        paxHistoryJourneyGuid: String?,
        paxJourneyLineId: String?,
        driverStartTime: String?,
        inviteId: String?,
        callback: ApiCallback? = null
    ): HiResponse<ConfirmDriverInviteDetail> =
        service.getConfirmDriverInviteDetail(ConfirmDriverInviteDetailRequest().also {
            it.driverJourneyGuid = driverJourneyGuid
            it.driverJourneyLineId = driverJourneyLineId
            it.paxHistoryJourneyGuid = paxHistoryJourneyGuid
            it.paxJourneyLineId = paxJourneyLineId
            it.driverStartTime = driverStartTime
            it.inviteId = inviteId
        }).await(callback)

    suspend fun getPassengerMatchOrder(
        passengerJourneyGuid: String,
        requestType: Int,
        pageIndex: Int,
        pageSize: Int,
        driverJourneyGuid: String? = null,
        callback: ApiCallback? = null
    ): HiResponse<PassengerMatchOrderList> =
        service.getPassengerMatchOrder(PassengerMatchOrderRequest().also {
            it.passengerJourneyGuid = passengerJourneyGuid
            it.requestType = requestType
            it.pageIndex = pageIndex
            it.pageSize = pageSize
            it.driverJourneyGuid = driverJourneyGuid
        }).await(callback)

    suspend fun getPassengerOrderTips(type: Int, callback: ApiCallback? = null): HiResponse<PassengerOrderTip> =
        service.getPassengerOrderTips(PassengerOrderTipsRequest().also { it.type = type }).await(callback)

    /** The passenger's orders in progress of the given journey types (1 carpool, 2 express, 3 ...). */
    suspend fun getPassengerProcessingList(callback: ApiCallback? = null, vararg types: Int): HiResponse<PassengerProcessingList> =
        getPassengerProcessingList(callback, types, 0)

    suspend fun getPassengerProcessingList(callback: ApiCallback?, types: IntArray, version: Int = 0): HiResponse<PassengerProcessingList> =
        service.getPassengerProcessingList(PassengerProcessingListRequest().also {
            it.types = if (types.isEmpty()) null else types
            it.version = version.toString()
        }).await(callback)

    /** A page of the passenger's past trips from [offset]. */
    suspend fun getPassengerHistoryOrderList(offset: Int, pageSize: Int = 20, callback: ApiCallback? = null): HiResponse<com.cytavel.hitch.business.model.history.model.entity.PassengerHistoryOrderList> =
        service.getPassengerHistoryOrderList(PassengerHistoryOrderListRequest().also {
            it.offset = offset
            it.pageSize = pageSize
        }).await(callback)

    suspend fun getPassengerRemarks(journeyType: String, callback: ApiCallback? = null): HiResponse<HitchRemarkInfo> =
        service.getPassengerRemarks(PassengerRemarksRequest().also { it.journeyType = journeyType }).await(callback)

    suspend fun getPaxJourneyPrice(request: HitchPaxJourneyPriceRequest, callback: ApiCallback? = null): HiResponse<HitchPaxJourneyPrice> =
        service.getPaxJourneyPrice(request).await(callback)

    suspend fun getRouteRePublish(request: HitchRouteRePublishPassengerRequest, callback: ApiCallback? = null): HiResponse<PassengerOrderDetail> =
        service.getRouteRePublish(request).await(callback)

    suspend fun passengerPreOrder(request: HitchRoutePublishPassengerRequest, callback: ApiCallback? = null): HiResponse<PassengerOrderDetail> =
        service.passengerPreOrder(request).await(callback)

    suspend fun hitchPaxPublishConfig(request: HitchPaxPublishConfigRequest, callback: ApiCallback? = null): HiResponse<HitchPaxPublishConfigResponse> =
        service.hitchPaxPublishConfig(request).await(callback)

    /** Reports how long (ms) the passenger stayed on the publish page, at [requestTime]. */
    suspend fun interactiveMarketingV2(residenceTime: Long, requestTime: Long): HiResponse<Any> =
        service.interactiveMarketingV2(InteractiveMarketingRequestV2().also {
            it.residenceTime = residenceTime
            it.requestTime = requestTime
        }).await()

    suspend fun inviteDriver(request: PassengerInviteDriverRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.inviteDriver(request).await(callback)

    suspend fun newUserBanner(): HiResponse<NewUserBannerEntity> =
        service.newUserBanner(NewUserBannerRequest()).await()

    suspend fun passengerCommuterAssistantDetail(request: PassengerCommuterAssistantDetailRequest): HiResponse<PassengerCommuterAssistantModel> =
        service.passengerCommuterAssistantDetail(request).await()

    suspend fun passengerHomePageAddress(request: PassengerHomePageAddressRequest): HiResponse<PassengerHomePageAddressEntity> =
        service.passengerHomePageAddress(request).await()

    suspend fun paxPopInfo(): HiResponse<RecoverPopInfoEntity> =
        service.paxPopInfo(PaxPopInfoRequest()).await()

    suspend fun paxPopInfoDetail(request: GetPaxJourneyPopDetailRequest): HiResponse<DriverPaymentRecoverEntity> =
        service.paxPopInfoDetail(request).await()

    suspend fun paxTransferAccount(request: PaxTransferRequest, callback: ApiCallback? = null): HiResponse<PaxTransferResult> =
        service.paxTransferAccount(request).await(callback)

    suspend fun preJudgeBargain(request: HitchPassengerPreJudgeBargainRequest, callback: ApiCallback? = null): HiResponse<PreJudgeBargainResult> =
        service.preJudgeBargain(request).await(callback)

    suspend fun syncPaxBootExperiment(request: HitchPaxBootExperimentRequest): HiResponse<PaxBootExperimentResult> =
        service.syncPaxBootExperiment(request).await()

    /** Replaces the passenger's emergency contacts with [contacts] (a JSON array, AES encrypted). */
    suspend fun updateEmergencyContacts(contacts: String, callback: ApiCallback? = null): HiResponse<Any> =
        service.updateEmergencyContacts(UpdateEmergencyContactsRequest().also { it.contacts = contacts }).await(callback)

    suspend fun getTransferDetail(request: TransferDetailRequest, callback: ApiCallback? = null): HiResponse<TransferDetailResult> =
        service.getTransferDetail(request).await(callback)

    suspend fun prePayment(request: PaxPrePaymentRequest, callback: ApiCallback? = null): HiResponse<PrePaymentOrderInfo> =
        service.prePayment(request).await(callback)

    suspend fun getFreePayStatus(request: PaxFreePayStatusRequest, callback: ApiCallback? = null): HiResponse<PrePaymentOrderInfo> =
        service.getFreePayStatus(request).await(callback)

    suspend fun arriveDestination(request: PaxArriveDestinationRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.arriveDestination(request).await(callback)

    suspend fun getOnCar(request: PaxGetOnCarRequest, callback: ApiCallback? = null): HiResponse<PaxPreConfirmGetOnCarBean> =
        service.getOnCar(request).await(callback)

    suspend fun evaluateOrder(request: PaxEvaluateRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.evaluateOrder(request).await(callback)

    suspend fun getSecurityNotify(request: PaxSecurityNotifyRequest, callback: ApiCallback? = null): HiResponse<SecurityNotify> =
        service.getSecurityNotify(request).await(callback)

    suspend fun getVirtualMobile(request: PaxVirtualMobileRequest, callback: ApiCallback? = null): HiResponse<String> =
        service.getVirtualMobile(request).await(callback)

    suspend fun checkCancelable(request: PaxCheckCancelableRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.checkCancelable(request).await(callback)

    suspend fun pullBlack(request: PaxPullBlackRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.pullBlack(request).await(callback)

    suspend fun declineDriver(request: PaxDeclineDriverRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.declineDriver(request).await(callback)

    suspend fun getPeerPassengers(request: PaxPeerPassengersRequest, callback: ApiCallback? = null): HiResponse<PeerPassengers> =
        service.getPeerPassengers(request).await(callback)

    suspend fun getPerception(request: PaxPerceptionRequest, callback: ApiCallback? = null): HiResponse<OrderPerception> =
        service.getPerception(request).await(callback)

    suspend fun getShareGift(request: PaxShareGiftRequest, callback: ApiCallback? = null): HiResponse<ShareGift> =
        service.getShareGift(request).await(callback)

}
