package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.model.repo.DriverChooseMatchRoutesRequest
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainConflictResponse
import com.cytavel.hitch.business.model.driver.HitchDriverMatchRouteResponse
import com.cytavel.hitch.business.model.repo.DriverMatchRoutesRequest
import com.cytavel.hitch.business.model.repo.DriverInvitePassengerRequest
import com.cytavel.hitch.business.model.cancel.model.api.DriverCancelOrderRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverDiscoverRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverGetRecommendDestinationsRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverHomePageExperimentRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverRoutePlanRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchCheckReCommendPaxOrderRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverLifeRefuelCardRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverPrePeerRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.driver.model.entity.DriverRecommendDestinations
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverLifeRefuelCardData
import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyResult
import com.cytavel.hitch.business.model.complain.model.api.DriverPaymentRecoverRequest
import com.cytavel.hitch.business.model.complain.model.entity.DriverPaymentRecoverEntity
import com.cytavel.hitch.business.model.details.model.api.PreOrderDetailRequest
import com.cytavel.hitch.business.model.details.model.api.QueryJourneyLineRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.LatestPositionItem
import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetail
import com.cytavel.hitch.business.model.driver.HitchDriverPrePeerResponse
import com.cytavel.hitch.business.model.driver.PrePassiveReceiveResponse
import com.cytavel.hitch.business.model.driver.entity.DiscoveryListResult
import com.cytavel.hitch.business.model.driver.entity.DriverHomePageExperimentResult
import com.cytavel.hitch.business.model.driver.entity.OnePressAuthStatus
import com.cytavel.hitch.business.model.driver.entity.PackageOrderResult
import com.cytavel.hitch.business.model.driver.entity.PermitResult
import com.cytavel.hitch.business.model.driver.entity.RoutePlanResult
import com.cytavel.hitch.business.model.match.model.api.AutoReceiveDetailRequest
import com.cytavel.hitch.business.model.match.model.api.DriverMatchOrderRequest
import com.cytavel.hitch.business.model.match.model.api.DriverMatchOrderV2Request
import com.cytavel.hitch.business.model.match.model.api.ModifyAutoReceiveRequest
import com.cytavel.hitch.business.model.match.model.api.OpenAutoReceiveRequest
import com.cytavel.hitch.business.model.match.model.entity.AutoReceiveDetail
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipDetailConfig
import com.cytavel.hitch.business.model.report.api.GetRecordJourneyListRequest
import com.cytavel.hitch.business.model.report.api.LocationReportRequest
import com.cytavel.hitch.business.model.report.entity.HitchDriverSctxEntity
import com.cytavel.hitch.business.model.report.entity.RecordJourneyInfo
import com.cytavel.hitch.business.model.repo.ClickRecordMsgRequest
import com.cytavel.hitch.business.model.repo.CloseAutoReceiveRequest
import com.cytavel.hitch.business.model.repo.CloseOrderTrusteeshipRequest
import com.cytavel.hitch.business.model.repo.DestAndBackJourneyListRequest
import com.cytavel.hitch.business.model.repo.DiscoveryListRequest
import com.cytavel.hitch.business.model.repo.DriverAuditStatusRequest
import com.cytavel.hitch.business.model.repo.DriverOrderDetailRequest
import com.cytavel.hitch.business.model.repo.DriverProcessingListRequest
import com.cytavel.hitch.business.model.repo.DriverPublishJourneyRequest
import com.cytavel.hitch.business.model.repo.DriverSyncSctxRequest
import com.cytavel.hitch.business.model.repo.LatestPositionRequest
import com.cytavel.hitch.business.model.repo.ModifyOrderTrusteeshipRequest
import com.cytavel.hitch.business.model.repo.OcrRequest
import com.cytavel.hitch.business.model.repo.OnePressAuthStatusRequest
import com.cytavel.hitch.business.model.repo.OrderTrusteeshipDetailRequest
import com.cytavel.hitch.business.model.repo.OrderTrusteeshipRequest
import com.cytavel.hitch.business.model.repo.PackageOrderByDriverOrderRequest
import com.cytavel.hitch.business.model.repo.PermitResultRequest
import com.cytavel.hitch.business.model.repo.PreInvalidOrderRequest
import com.cytavel.hitch.business.model.repo.PrePassiveReceiveRequest
import com.cytavel.hitch.business.model.repo.UnpaidJourneyRequest
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverAfterPeerResponse
import com.cytavel.hitch.business.model.details.model.api.DriverFeeReasonList
import com.cytavel.hitch.business.model.details.model.entity.CarPoolGuide
import com.cytavel.hitch.business.model.model.entity.PlatformJoinTip
import com.cytavel.hitch.business.model.repo.DriverAfterPeerRequest
import com.cytavel.hitch.business.model.repo.DriverArriveStartPlaceRequest
import com.cytavel.hitch.business.model.repo.DriverBlamePassengerRequest
import com.cytavel.hitch.business.model.repo.DriverBlamePreRequest
import com.cytavel.hitch.business.model.repo.DriverCancelBlameRequest
import com.cytavel.hitch.business.model.repo.DriverCarPoolGuideRequest
import com.cytavel.hitch.business.model.repo.DriverConfirmGetOnCarRequest
import com.cytavel.hitch.business.model.repo.DriverFeeReasonRequest
import com.cytavel.hitch.business.model.repo.DriverFreeOrderRequest
import com.cytavel.hitch.business.model.repo.DriverGoStartPlaceRequest
import com.cytavel.hitch.business.model.repo.DriverModifyPeerStatusRequest
import com.cytavel.hitch.business.model.repo.DriverPlatformJoinRequest
import com.cytavel.hitch.business.model.repo.DriverPullBlackRequest
import com.cytavel.hitch.business.model.repo.DriverRemindPassengerRequest
import com.cytavel.hitch.business.model.repo.DriverRemindPaxOnTheWayRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The driver's calls on the "hitch" gateway. */
interface HitchDriverService {

    @POST
    fun driverOrderDetail(@Body request: DriverOrderDetailRequest): Call<HiResponse<DriverOrderDetail>>

    @POST
    fun getDriverMatchOrderList(@Body request: DriverMatchOrderRequest): Call<HiResponse<DriverMatchOrderList>>

    @POST
    fun getDriverMatchOrderListV2(@Body request: DriverMatchOrderV2Request): Call<HiResponse<DriverMatchOrderList>>

    @POST
    fun getDestAndBackJourneyList(@Body request: DestAndBackJourneyListRequest): Call<HiResponse<DriverMatchOrderList>>

    @POST
    fun checkReCommendPaxOrder(@Body request: HitchCheckReCommendPaxOrderRequest): Call<HiResponse<Any>>

    @POST
    fun clickRecordMsg(@Body request: ClickRecordMsgRequest): Call<HiResponse<Any>>

    @POST
    fun getDriverAutoReceiveDetail(@Body request: AutoReceiveDetailRequest): Call<HiResponse<AutoReceiveDetail>>

    @POST
    fun openAutoReceive(@Body request: OpenAutoReceiveRequest): Call<HiResponse<Any>>

    @POST
    fun modifyAutoReceive(@Body request: ModifyAutoReceiveRequest): Call<HiResponse<Any>>

    @POST
    fun closeDriverAutoReceive(@Body request: CloseAutoReceiveRequest): Call<HiResponse<Any>>

    @POST
    fun openOrderTrusteeship(@Body request: OrderTrusteeshipRequest): Call<HiResponse<Any>>

    @POST
    fun modifyOrderTrusteeship(@Body request: ModifyOrderTrusteeshipRequest): Call<HiResponse<Any>>

    @POST
    fun closeOrderTrusteeship(@Body request: CloseOrderTrusteeshipRequest): Call<HiResponse<Any>>

    @POST
    fun getOrderTrusteeshipDetail(@Body request: OrderTrusteeshipDetailRequest): Call<HiResponse<OrderTrusteeshipDetailConfig>>

    @POST
    fun driverPaymentRecover(@Body request: DriverPaymentRecoverRequest): Call<HiResponse<DriverPaymentRecoverEntity>>

    @POST
    fun driverSyncSctx(@Body request: DriverSyncSctxRequest): Call<HiResponse<HitchDriverSctxEntity>>

    @POST
    fun getDiscoveryListRequest(@Body request: DiscoveryListRequest): Call<HiResponse<DiscoveryListResult>>

    @POST
    fun getDriverAuditStatus(@Body request: DriverAuditStatusRequest): Call<HiResponse<DriverAudit>>

    @POST
    fun getDriverDiscoverAcrossCity(@Body request: DriverDiscoverRequest): Call<HiResponse<DriverDiscoverAcrossCity>>

    @POST
    fun getDriverDiscoverInCity(@Body request: DriverDiscoverRequest): Call<HiResponse<DriverDiscoverInCity>>

    @POST
    fun getDriverLifeRefuelCard(@Body request: HitchDriverLifeRefuelCardRequest): Call<HiResponse<HitchDriverLifeRefuelCardData>>

    @POST
    fun getDriverProcessingListRequest(@Body request: DriverProcessingListRequest): Call<HiResponse<MutableList<DriverProcessingInfo>>>

    @POST
    fun getDriverShowOnePressAuthStatus(@Body request: OnePressAuthStatusRequest): Call<HiResponse<List<OnePressAuthStatus>>>

    @POST
    fun getLatestPosition(@Body request: LatestPositionRequest): Call<HiResponse<List<LatestPositionItem>>>

    @POST
    fun getPackageOrderByDriverOrder(@Body request: PackageOrderByDriverOrderRequest): Call<HiResponse<PackageOrderResult>>

    @POST
    fun getPermitResult(@Body request: PermitResultRequest): Call<HiResponse<PermitResult>>

    @POST
    fun getPreOrderDetail(@Body request: PreOrderDetailRequest): Call<HiResponse<PreJourneyDetail>>

    @POST
    fun getRecommendDestinations(@Body request: DriverGetRecommendDestinationsRequest): Call<HiResponse<DriverRecommendDestinations>>

    @POST
    fun getRecordJourneyList(@Body request: GetRecordJourneyListRequest): Call<HiResponse<MutableList<RecordJourneyInfo>>>

    @POST
    fun getUnpaidJourneyRequest(@Body request: UnpaidJourneyRequest): Call<HiResponse<UnpaidJourneyResult>>

    @POST
    fun locationReport(@Body request: LocationReportRequest): Call<HiResponse<Any>>

    @POST
    fun parseOcr(@Body request: OcrRequest): Call<HiResponse<String>>

    @POST
    fun preInvalidOrder(@Body request: PreInvalidOrderRequest): Call<HiResponse<Any>>

    @POST
    fun prePassiveReceive(@Body request: PrePassiveReceiveRequest): Call<HiResponse<PrePassiveReceiveResponse>>

    @POST
    fun prePeer(@Body request: HitchDriverPrePeerRequest): Call<HiResponse<HitchDriverPrePeerResponse>>

    @POST
    fun publishDriverJourney(@Body request: DriverPublishJourneyRequest): Call<HiResponse<DriverOrderDetail>>

    @POST
    fun queryJourneyLine(@Body request: QueryJourneyLineRequest): Call<HiResponse<Any>>

    @POST
    fun routePlan(@Body request: DriverRoutePlanRequest): Call<HiResponse<RoutePlanResult>>

    @POST
    fun syncDriverHomePageExperiment(@Body request: DriverHomePageExperimentRequest): Call<HiResponse<DriverHomePageExperimentResult>>

    @POST
    fun cancelDriverOrder(@Body request: DriverCancelOrderRequest): Call<HiResponse<Any>>

    @POST
    fun invitePassenger(@Body request: DriverInvitePassengerRequest): Call<HiResponse<Any>>

    @POST
    fun checkConflictDriverJourney(@Body request: com.cytavel.hitch.business.model.repo.CheckConflictDriverJourneyRequest): Call<HiResponse<HitchDriverGetBargainConflictResponse>>

    @POST
    fun getMatchRoutes(@Body request: DriverMatchRoutesRequest): Call<HiResponse<HitchDriverMatchRouteResponse>>

    @POST
    fun chooseMatchRoutes(@Body request: DriverChooseMatchRoutesRequest): Call<HiResponse<Int>>

    // ---- the driver's steps on a taken trip and the trip page's lookups ----

    @POST
    fun afterPeer(@Body request: DriverAfterPeerRequest): Call<HiResponse<HitchDriverAfterPeerResponse>>

    @POST
    fun modifyPeerStatus(@Body request: DriverModifyPeerStatusRequest): Call<HiResponse<Any>>

    @POST
    fun goStartPlace(@Body request: DriverGoStartPlaceRequest): Call<HiResponse<Any>>

    @POST
    fun arriveStartPlace(@Body request: DriverArriveStartPlaceRequest): Call<HiResponse<Any>>

    @POST
    fun confirmGetOnCar(@Body request: DriverConfirmGetOnCarRequest): Call<HiResponse<Any>>

    @POST
    fun remindPassenger(@Body request: DriverRemindPassengerRequest): Call<HiResponse<String>>

    @POST
    fun remindPaxOnTheWay(@Body request: DriverRemindPaxOnTheWayRequest): Call<HiResponse<String>>

    @POST
    fun freeOrder(@Body request: DriverFreeOrderRequest): Call<HiResponse<Any>>

    @POST
    fun getFeeReason(@Body request: DriverFeeReasonRequest): Call<HiResponse<DriverFeeReasonList>>

    @POST
    fun getCarPoolGuide(@Body request: DriverCarPoolGuideRequest): Call<HiResponse<CarPoolGuide>>

    @POST
    fun getBlamePre(@Body request: DriverBlamePreRequest): Call<HiResponse<String>>

    @POST
    fun blamePassenger(@Body request: DriverBlamePassengerRequest): Call<HiResponse<Any>>

    @POST
    fun cancelBlame(@Body request: DriverCancelBlameRequest): Call<HiResponse<Any>>

    @POST
    fun platformJoin(@Body request: DriverPlatformJoinRequest): Call<HiResponse<PlatformJoinTip>>

    @POST
    fun pullBlack(@Body request: DriverPullBlackRequest): Call<HiResponse<Any>>
}
