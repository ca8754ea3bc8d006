package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.model.repo.DriverChooseMatchRoutesRequest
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
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainConflictResponse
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
import com.cytavel.hitch.business.model.match.model.api.RequestType1Param
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.api.RequestType4Param
import com.cytavel.hitch.business.model.match.model.entity.AutoReceiveDetail
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipDetailConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.report.api.GetRecordJourneyListRequest
import com.cytavel.hitch.business.model.report.api.LocationReportRequest
import com.cytavel.hitch.business.model.report.entity.HitchDriverSctxEntity
import com.cytavel.hitch.business.model.report.entity.RecordJourneyInfo
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverAfterPeerResponse
import com.cytavel.hitch.business.model.details.model.api.DriverFeeReasonList
import com.cytavel.hitch.business.model.details.model.entity.CarPoolGuide
import com.cytavel.hitch.business.model.model.entity.PlatformJoinTip
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback

/**
 * The driver's gateway calls. Each one suspends until the gateway answers; failures are also told
 * to the given callback (a page or presenter).
 */
object HitchDriverRepo {

    private val service get() = HitchNetClient.getDriverService()

    suspend fun driverOrderDetail(driverJourneyGuid: String?, passengerJourneyGuid: String?, callback: ApiCallback? = null): HiResponse<DriverOrderDetail> =
        service.driverOrderDetail(DriverOrderDetailRequest().also {
            it.driverJourneyGuid = driverJourneyGuid ?: ""
            it.passengerJourneyGuid = passengerJourneyGuid ?: ""
        }).await(callback)

    /**
     * A page of passenger orders matching the driver's trip. List mode 2 pages by the orders
     * already loaded ([requestList]) and the first page's time (hitch.driver.journeyListV2); mode
     * 1 pages by number (hitch.driver.journeyList).
     */
    suspend fun getDriverMatchOrderList(
        pageSessionId: String,
        pageIndex: Int,
        pageSize: Int,
        sortType: Int,
        requestType: Int,
        requestType1Param: RequestType1Param? = null,
        timeRange: Int = 0,
        filterType: Int? = null,
        requestType2Param: RequestType2Param? = null,
        requestType3Param: RequestType3Param? = null,
        requestType4Param: RequestType4Param? = null,
        driverOrderId: String? = null,
        journeyLineId: String? = null,
        journeyId: String? = null,
        matchType: Int = 1,
        journeyTypeList: IntArray? = null,
        requestList: List<String>? = null,
        firstRequestTimestamp: String? = null,
        listMode: Int? = null,
        enableSpecialCard: Int? = null,
        sortIndex: Int = -1,
        skipSourceType: Int = 0,
        fromListPage: Boolean? = null,
        clickLon: String? = null,
        clickLat: String? = null,
        deliverLng: String? = null,
        deliverLat: String? = null,
        callback: ApiCallback? = null
    ): HiResponse<DriverMatchOrderList> {
        if (listMode == 2) {
            val request = DriverMatchOrderV2Request().also {
                it.driverJourneyId = driverOrderId
                it.requestType = requestType
                it.firstMatchTime = firstRequestTimestamp
                it.timeRange = timeRange
                it.sortMethod = sortType
                it.paxJourneyId = journeyId
                it.driverJourneyLineId = journeyLineId
                it.currentOrderGuids = requestList ?: arrayListOf()
                it.requestType1Param = requestType1Param
                it.requestType2Param = requestType2Param
                it.requestType3Param = requestType3Param
                it.requestType4Param = requestType4Param
                it.journeyType = matchType
                it.journeyTypeList = journeyTypeList
                it.pageSessionId = pageSessionId
                it.skipSourceType = skipSourceType
                it.clickLon = clickLon ?: deliverLng ?: ""
                it.clickLat = clickLat ?: deliverLat ?: ""
            }
            return service.getDriverMatchOrderListV2(request).await(callback)
        }
        val request = DriverMatchOrderRequest().also {
            it.driverJourneyId = driverOrderId
            it.requestType = requestType
            it.timeRange = timeRange
            it.sortMethod = sortType
            it.paxJourneyId = journeyId
            it.driverJourneyLineId = journeyLineId
            it.pageIndex = pageIndex
            it.pageSize = pageSize
            it.requestType1Param = requestType1Param
            it.requestType2Param = requestType2Param
            it.requestType3Param = requestType3Param
            it.requestType4Param = requestType4Param
            it.journeyTypeList = journeyTypeList
            it.journeyType = matchType
            it.pageSessionId = pageSessionId
            it.driverHomePageV2 = fromListPage ?: false
            it.skipSourceType = skipSourceType
            it.clickLon = clickLon ?: deliverLng ?: ""
            it.clickLat = clickLat ?: deliverLat ?: ""
        }
        return service.getDriverMatchOrderList(request).await(callback)
    }

    /** Passenger orders near both ends of a round trip between two cities. */
    suspend fun getDestAndBackJourneyList(
        sourceCityCode: String,
        targetCityCode: String,
        startTime: String,
        localLat: String,
        localLng: String,
        targetLat: String,
        targetLng: String,
        type: Int,
        page: Int,
        pageSize: Int,
        sortType: Int,
        poiName: String,
        localAdCode: String,
        targetAdCode: String,
        journeyTypeList: IntArray? = null
    ): HiResponse<DriverMatchOrderList> =
        service.getDestAndBackJourneyList(DestAndBackJourneyListRequest().also {
            it.sourceCityCode = sourceCityCode
            it.targetCityCode = targetCityCode
            it.startTime = startTime
            it.localLat = localLat
            it.localLng = localLng
            it.targetLat = targetLat
            it.targetLng = targetLng
            it.type = type
            it.page = page
            it.pageSize = pageSize
            it.sortType = sortType
            it.poiName = poiName
            it.localAdCode = localAdCode
            it.targetAdCode = targetAdCode
            it.journeyTypeList = journeyTypeList
        }).await()

    suspend fun checkReCommendPaxOrder(request: HitchCheckReCommendPaxOrderRequest): HiResponse<Any> =
        service.checkReCommendPaxOrder(request).await()

    suspend fun clickRecordMsg(msgId: String?): HiResponse<Any> =
        service.clickRecordMsg(ClickRecordMsgRequest().also { it.msgId = msgId }).await()

    suspend fun getDriverAutoReceiveDetail(driverJourneyGuid: String?, type: String, journeyLineId: String, callback: ApiCallback? = null): HiResponse<AutoReceiveDetail> =
        service.getDriverAutoReceiveDetail(AutoReceiveDetailRequest().also {
            it.driverJourneyGuid = driverJourneyGuid
            it.type = type
            it.journeyLineId = journeyLineId
        }).await(callback)

    suspend fun openAutoReceiveRequest(
        hitchRate: Int,
        seatCount: Int,
        acceptTime: Int,
        driverJourneyGuid: String,
        type: String,
        journeyLineId: String,
        week: List<Int>?,
        phoneNotice: String,
        acceptStartTime: String,
        acceptEndTime: String,
        peerStatus: Int? = null,
        callback: ApiCallback? = null
    ): HiResponse<Any> =
        service.openAutoReceive(OpenAutoReceiveRequest().also {
            it.hitchRate = hitchRate
            it.seatCount = seatCount
            it.acceptTime = acceptTime
            it.driverJourneyGuid = driverJourneyGuid
            it.type = type
            it.journeyLineId = journeyLineId
            it.week = week
            it.phoneNotice = phoneNotice
            it.acceptStartTime = acceptStartTime
            it.acceptEndTime = acceptEndTime
            it.peerStatus = peerStatus
        }).await(callback)

    suspend fun modifyAutoReceiveRequest(
        hitchRate: Int,
        seatCount: Int,
        acceptTime: Int,
        driverJourneyGuid: String,
        type: String,
        journeyLineId: String,
        week: List<Int>?,
        phoneNotice: String,
        acceptStartTime: String,
        acceptEndTime: String,
        peerStatus: Int? = null,
        callback: ApiCallback? = null
    ): HiResponse<Any> =
        service.modifyAutoReceive(ModifyAutoReceiveRequest().also {
            it.hitchRate = hitchRate
            it.seatCount = seatCount
            it.acceptTime = acceptTime
            it.driverJourneyGuid = driverJourneyGuid
            it.type = type
            it.journeyLineId = journeyLineId
            it.week = week
            it.phoneNotice = phoneNotice
            it.acceptStartTime = acceptStartTime
            it.acceptEndTime = acceptEndTime
            it.peerStatus = peerStatus
        }).await(callback)

    suspend fun closeDriverAutoReceive(driverJourneyGuid: String?, type: String, journeyLineId: String?, callback: ApiCallback? = null): HiResponse<Any> =
        service.closeDriverAutoReceive(CloseAutoReceiveRequest().also {
            it.driverJourneyGuid = driverJourneyGuid
            it.type = type
            it.journeyLineId = journeyLineId
        }).await(callback)

    private fun <T : OrderTrusteeshipRequest> T.fill(
        driverJourneyGuid: String?, acceptTime: Int, acceptStartTime: String?, acceptEndTime: String?,
        startDistance: Int, endDistance: Int, hitchRate: Int, poolType: Int, highWayFee: Int
    ): T = also {
        it.driverJourneyGuid = driverJourneyGuid
        it.acceptTime = acceptTime
        it.acceptStartTime = acceptStartTime
        it.acceptEndTime = acceptEndTime
        it.startDistance = startDistance
        it.endDistance = endDistance
        it.hitchRate = hitchRate
        it.poolType = poolType
        it.highWayFee = highWayFee
    }

    /** Hands the driver's trip to the platform, which takes orders within the given conditions. */
    suspend fun openOrderTrusteeship(
        driverJourneyGuid: String?, acceptTime: Int, acceptStartTime: String?, acceptEndTime: String?,
        startDistance: Int, endDistance: Int, hitchRate: Int, poolType: Int, highWayFee: Int
    ): HiResponse<Any> = service.openOrderTrusteeship(
        OrderTrusteeshipRequest().fill(driverJourneyGuid, acceptTime, acceptStartTime, acceptEndTime, startDistance, endDistance, hitchRate, poolType, highWayFee)
    ).await()

    suspend fun modifyOrderTrusteeship(
        driverJourneyGuid: String?, acceptTime: Int, acceptStartTime: String?, acceptEndTime: String?,
        startDistance: Int, endDistance: Int, hitchRate: Int, poolType: Int, highWayFee: Int
    ): HiResponse<Any> = service.modifyOrderTrusteeship(
        ModifyOrderTrusteeshipRequest().fill(driverJourneyGuid, acceptTime, acceptStartTime, acceptEndTime, startDistance, endDistance, hitchRate, poolType, highWayFee)
    ).await()

    suspend fun closeOrderTrusteeship(driverJourneyGuid: String?): HiResponse<Any> =
        service.closeOrderTrusteeship(CloseOrderTrusteeshipRequest().also { it.driverJourneyGuid = driverJourneyGuid }).await()

    suspend fun getOrderTrusteeshipDetail(driverJourneyGuid: String?, startAddress: HitchRouteAddress?, endAddress: HitchRouteAddress?): HiResponse<OrderTrusteeshipDetailConfig> =
        service.getOrderTrusteeshipDetail(OrderTrusteeshipDetailRequest().also {
            it.driverJourneyGuid = driverJourneyGuid
            it.startAddress = startAddress
            it.endAddress = endAddress
        }).await()

    suspend fun driverPaymentRecover(request: DriverPaymentRecoverRequest): HiResponse<DriverPaymentRecoverEntity> =
        service.driverPaymentRecover(request).await()

    suspend fun driverSyncSctx(): HiResponse<HitchDriverSctxEntity> =
        service.driverSyncSctx(DriverSyncSctxRequest()).await()

    suspend fun getDiscoveryListRequest(): HiResponse<DiscoveryListResult> =
        service.getDiscoveryListRequest(DiscoveryListRequest()).await()

    suspend fun getDriverAuditStatus(callback: ApiCallback? = null): HiResponse<DriverAudit> =
        service.getDriverAuditStatus(DriverAuditStatusRequest()).await(callback)

    suspend fun getDriverDiscoverAcrossCity(request: DriverDiscoverRequest): HiResponse<DriverDiscoverAcrossCity> =
        service.getDriverDiscoverAcrossCity(request).await()

    suspend fun getDriverDiscoverInCity(request: DriverDiscoverRequest): HiResponse<DriverDiscoverInCity> =
        service.getDriverDiscoverInCity(request).await()

    suspend fun getDriverLifeRefuelCard(request: HitchDriverLifeRefuelCardRequest): HiResponse<HitchDriverLifeRefuelCardData> =
        service.getDriverLifeRefuelCard(request).await()

    /** The driver's orders in progress of the given journey types. */
    suspend fun getDriverProcessingListRequest(callback: ApiCallback? = null, types: IntArray? = null, version: Int = 0): HiResponse<MutableList<DriverProcessingInfo>> =
        service.getDriverProcessingListRequest(DriverProcessingListRequest().also {
            it.types = types
            it.version = version.toString()
        }).await(callback)

    suspend fun getDriverShowOnePressAuthStatus(auditType: String?): HiResponse<List<OnePressAuthStatus>> =
        service.getDriverShowOnePressAuthStatus(OnePressAuthStatusRequest().also { it.auditType = auditType }).await()

    /** The driver's last reported positions for an order. */
    suspend fun getLatestPosition(orderGuid: String, type: Int): HiResponse<List<LatestPositionItem>> =
        service.getLatestPosition(LatestPositionRequest().also {
            it.orderGuid = orderGuid
            it.type = type
        }).await()

    suspend fun getPackageOrderByDriverOrder(driverJourneyGuid: String, pageSessionId: String): HiResponse<PackageOrderResult> =
        service.getPackageOrderByDriverOrder(PackageOrderByDriverOrderRequest().also {
            it.driverJourneyGuid = driverJourneyGuid
            it.pageSessionId = pageSessionId
        }).await()

    suspend fun getPermitResult(bizScene: Int): HiResponse<PermitResult> =
        service.getPermitResult(PermitResultRequest().also { it.bizScene = bizScene }).await()

    suspend fun getPreOrderDetail(request: PreOrderDetailRequest, callback: ApiCallback? = null): HiResponse<PreJourneyDetail> =
        service.getPreOrderDetail(request).await(callback)

    suspend fun getRecommendDestinations(request: DriverGetRecommendDestinationsRequest): HiResponse<DriverRecommendDestinations> =
        service.getRecommendDestinations(request).await()

    suspend fun getRecordJourneyList(request: GetRecordJourneyListRequest): HiResponse<MutableList<RecordJourneyInfo>> =
        service.getRecordJourneyList(request).await()

    /** The signed-in user's journeys with an unpaid fee (blame or cancel fee). */
    suspend fun getUnpaidJourneyRequest(callback: ApiCallback? = null): HiResponse<UnpaidJourneyResult> =
        service.getUnpaidJourneyRequest(UnpaidJourneyRequest()).await(callback)

    suspend fun locationReport(request: LocationReportRequest): HiResponse<Any> =
        service.locationReport(request).await()

    private suspend fun parseOcr(fileUrl: String?, ocrType: Int, source: String?, scene: String?, tag: String?): HiResponse<String> =
        service.parseOcr(OcrRequest().also {
            it.fileUrl = fileUrl
            it.ocrType = ocrType
            it.source = source
            it.scene = scene
            it.tag = tag
        }).await()

    suspend fun pareOCRCar(fileUrl: String?, ocrType: Int, source: String?, scene: String?, tag: String?): HiResponse<String> =
        parseOcr(fileUrl, ocrType, source, scene, tag)

    suspend fun pareOCRDriverLicense(fileUrl: String?, ocrType: Int = 1, source: String?, scene: String?, tag: String?): HiResponse<String> =
        parseOcr(fileUrl, ocrType, source, scene, tag)

    suspend fun pareOCRDrivingLicense(fileUrl: String?, ocrType: Int = 2, source: String?, scene: String?, tag: String?): HiResponse<String> =
        parseOcr(fileUrl, ocrType, source, scene, tag)

    /** Asks whether the passenger orders are still open before the driver opens them. */
    suspend fun preInvalidOrder(passengerJourneyGuids: List<String>): HiResponse<Any> =
        service.preInvalidOrder(PreInvalidOrderRequest().also { it.passengerJourneyGuids = passengerJourneyGuids }).await()

    suspend fun prePassiveReceive(cityCode: String?, driverJourneyGuid: String?): HiResponse<PrePassiveReceiveResponse> =
        service.prePassiveReceive(PrePassiveReceiveRequest().also {
            it.cityCode = cityCode
            it.driverJourneyGuid = driverJourneyGuid
        }).await()

    suspend fun prePeer(request: HitchDriverPrePeerRequest, callback: ApiCallback? = null): HiResponse<HitchDriverPrePeerResponse> =
        service.prePeer(request).await(callback)

    /** Publishes the driver's trip; [safePublishType] tells the server which safety checks the driver passed. */
    suspend fun publishDriverJourney(
        startAddr: HitchRouteAddr?,
        endAddr: HitchRouteAddr?,
        planStartTime: String?,
        seatCount: Int,
        safePublishType: Int = 0,
        callback: ApiCallback? = null
    ): HiResponse<DriverOrderDetail> =
        service.publishDriverJourney(DriverPublishJourneyRequest().also {
            it.startAddr = startAddr
            it.endAddr = endAddr
            it.planStartTime = planStartTime
            it.seatCount = seatCount
            it.safePublishType = safePublishType
        }).await(callback)

    suspend fun queryJourneyLine(request: QueryJourneyLineRequest): HiResponse<Any> =
        service.queryJourneyLine(request).await()

    suspend fun routePlan(request: DriverRoutePlanRequest): HiResponse<RoutePlanResult> =
        service.routePlan(request).await()

    suspend fun syncDriverHomePageExperiment(request: DriverHomePageExperimentRequest): HiResponse<DriverHomePageExperimentResult> =
        service.syncDriverHomePageExperiment(request).await()

    suspend fun cancelDriverOrder(request: DriverCancelOrderRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.cancelDriverOrder(request).await(callback)

    suspend fun invitePassenger(request: DriverInvitePassengerRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.invitePassenger(request).await(callback)

    /** Whether departure [planStartTime] is too near another route of the driver ([excludeGuid]: the route being changed). */
    suspend fun checkConflictDriverJourney(planStartTime: String, excludeGuid: String?, callback: ApiCallback? = null): HiResponse<HitchDriverGetBargainConflictResponse> =
        service.checkConflictDriverJourney(CheckConflictDriverJourneyRequest().also {
            it.planStartTime = planStartTime
            it.excludeDriverJourneyGuid = excludeGuid
        }).await(callback)

    suspend fun getMatchRoutes(request: DriverMatchRoutesRequest, callback: ApiCallback? = null): HiResponse<HitchDriverMatchRouteResponse> =
        service.getMatchRoutes(request).await(callback)

    suspend fun chooseMatchRoutes(request: DriverChooseMatchRoutesRequest, callback: ApiCallback? = null): HiResponse<Int> =
        service.chooseMatchRoutes(request).await(callback)

    // ---- the driver's steps on a taken trip and the trip page's lookups ----

    suspend fun afterPeer(driverJourneyGuid: String, passengerJourneyGuid: String, scene: Int, callback: ApiCallback? = null): HiResponse<HitchDriverAfterPeerResponse> =
        service.afterPeer(DriverAfterPeerRequest().also {
            it.driverJourneyGuid = driverJourneyGuid
            it.passengerJourneyGuid = passengerJourneyGuid
            it.scene = scene
        }).await(callback)

    suspend fun modifyPeerStatus(driverJourneyGuid: String, passengerJourneyGuid: String, peerStatus: Int, callback: ApiCallback? = null): HiResponse<Any> =
        service.modifyPeerStatus(DriverModifyPeerStatusRequest().also {
            it.driverJourneyGuid = driverJourneyGuid
            it.passengerJourneyGuid = passengerJourneyGuid
            it.peerStatus = peerStatus
        }).await(callback)

    suspend fun goStartPlace(request: DriverGoStartPlaceRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.goStartPlace(request).await(callback)

    suspend fun arriveStartPlace(request: DriverArriveStartPlaceRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.arriveStartPlace(request).await(callback)

    suspend fun confirmGetOnCar(request: DriverConfirmGetOnCarRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.confirmGetOnCar(request).await(callback)

    suspend fun remindPassenger(driverJourneyGuid: String, passengerJourneyGuid: String, needPushMsgType: String?, callback: ApiCallback? = null): HiResponse<String> =
        service.remindPassenger(DriverRemindPassengerRequest().also {
            it.driverJourneyGuid = driverJourneyGuid
            it.passengerJourneyGuid = passengerJourneyGuid
            it.needPushMsgType = needPushMsgType
        }).await(callback)

    suspend fun remindPaxOnTheWay(driverJourneyGuid: String, passengerJourneyGuid: String, callback: ApiCallback? = null): HiResponse<String> =
        service.remindPaxOnTheWay(DriverRemindPaxOnTheWayRequest().also {
            it.driverJourneyGuid = driverJourneyGuid
            it.passengerJourneyGuid = passengerJourneyGuid
        }).await(callback)

    suspend fun freeOrder(request: DriverFreeOrderRequest): HiResponse<Any> =
        service.freeOrder(request).await()

    suspend fun getFeeReason(driverJourneyGuid: String, passengerJourneyGuid: String, callback: ApiCallback? = null): HiResponse<DriverFeeReasonList> =
        service.getFeeReason(DriverFeeReasonRequest().also {
            it.driverJourneyGuid = driverJourneyGuid
            it.passengerJourneyGuid = passengerJourneyGuid
        }).await(callback)

    suspend fun getCarPoolGuide(driverJourneyGuid: String): HiResponse<CarPoolGuide> =
        service.getCarPoolGuide(DriverCarPoolGuideRequest().also { it.driverJourneyGuid = driverJourneyGuid }).await()

    suspend fun getBlamePre(driverJourneyGuid: String, passengerJourneyGuid: String): HiResponse<String> =
        service.getBlamePre(DriverBlamePreRequest().also {
            it.driverJourneyGuid = driverJourneyGuid
            it.passengerJourneyGuid = passengerJourneyGuid
        }).await()

    suspend fun blamePassenger(driverJourneyGuid: String, passengerJourneyGuid: String, callback: ApiCallback? = null): HiResponse<Any> =
        service.blamePassenger(DriverBlamePassengerRequest().also {
            it.driverJourneyGuid = driverJourneyGuid
            it.passengerJourneyGuid = passengerJourneyGuid
        }).await(callback)

    suspend fun cancelBlame(driverJourneyGuid: String, passengerJourneyGuid: String, callback: ApiCallback? = null): HiResponse<Any> =
        service.cancelBlame(DriverCancelBlameRequest().also {
            it.driverJourneyGuid = driverJourneyGuid
            it.passengerJourneyGuid = passengerJourneyGuid
        }).await(callback)

    /** [operation] 0 asks whether the service desk can step in, 1 applies, 2 withdraws. */
    suspend fun platformJoin(passengerJourneyGuid: String, operation: Int, callback: ApiCallback? = null): HiResponse<PlatformJoinTip> =
        service.platformJoin(DriverPlatformJoinRequest().also {
            it.passengerJourneyGuid = passengerJourneyGuid
            it.operation = operation
        }).await(callback)

    suspend fun pullBlack(passengerJourneyGuid: String, passengerId: String, callback: ApiCallback? = null): HiResponse<Any> =
        service.pullBlack(DriverPullBlackRequest().also {
            it.passengerJourneyGuid = passengerJourneyGuid
            it.passengerId = passengerId
        }).await(callback)
}
