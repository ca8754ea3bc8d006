package com.cytavel.hitch.business.order.details.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.details.model.api.PreOrderDetailRequest
import com.cytavel.hitch.business.model.details.model.api.RoutePathList
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchPageEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The driver's order of one passenger trip (HitchOrderDetailDriverActivity): the route and the passenger trip the
 * page shows, read from the gateway ([refreshDriverOrderDetail]) and read again every [pollDuration] while the page
 * is in front; before the driver took the trip, the trip as the match list or the gateway describes it
 * ([driverMatchInfo]).
 */
internal class DriverDetailPresenterImpl(context: Context, val view: DriverDetailPresenter.View) :
    AbstractMustLoginPresenter(context, view), DriverDetailPresenter {

    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
    /** Where the page was opened from. */
    var source: Int = 0

    var driverOrderDetail: DriverOrderDetail? = null
    /** The passenger trip the page shows; null while the driver has not taken it. */
    var currentPassengerOrderInfo: DriverPaxJourney? = null
    var driverMatchInfo: MatchDriverInfo? = null
    /** The recommended passenger the match page handed in for pooling. */
    var selectedPaxMatchInfo: MatchDriverInfo? = null
    /** Set when the hand-over code page came back with the parcel delivered, with its on-time bounty. */
    var fromVerifyPage = false
    var expressTimeBountyEvent: ExpressTimeBountyEvent? = null
    /** Whether the driver travels with companions (2) or not (1), as the driver last chose it; 0 before any choice. */
    var peerStatus: Int = 0
    /** Where the driver came from to the taken trip (the page's tracking). */
    var afterFromType: Int = 0
    /** Milliseconds between two reads of the order while the page is in front; 0 reads it once. */
    var pollDuration: Int = 0
    val pollOrderTimer = PollTimer()

    /** Reads the order again every [pollDuration] until stopped or the page is gone. */
    inner class PollTimer {
        private var job: Job? = null

        fun start() {
            job?.cancel()
            if (pollDuration <= 0 || isDestroy()) return
            job = coroutine.launch {
                delay(pollDuration.toLong())
                refreshDriverOrderDetail()
            }
        }

        fun cancel() {
            job?.cancel()
            job = null
        }
    }

    /** A pooled order (carpool flag 1, or no flag) needs no exclusive-trip notice. */
    fun isPoolingOrder(): Boolean = (driverMatchInfo?.matchOrder?.isCarPool ?: 1) == 1

    fun selectPeer(status: Int) {
        peerStatus = status
    }

    override fun setIntentData(intent: Intent) {
        passengerJourneyGuid = intent.getStringExtra(KEY_PAX_GUID) ?: ""
        driverJourneyGuid = intent.getStringExtra(KEY_DRIVER_GUID) ?: ""
        source = intent.getIntExtra(KEY_SOURCE, 0)
        afterFromType = source
        driverMatchInfo = intent.getSerializableExtra(KEY_MATCH_INFO) as? MatchDriverInfo
        selectedPaxMatchInfo = intent.getSerializableExtra(HitchMatchDriverActivity.KEY_SELECTED_PAX) as? MatchDriverInfo
    }

    override fun getBeforeSource(): String = (driverMatchInfo?.type ?: source).toString()

    override fun getNewUbtBaseParams(): HashMap<String, String> = hashMapOf(
        "driv_journey_guid" to driverJourneyGuid,
        "pax_journey_guid" to passengerJourneyGuid,
        "pax_journey_status" to (currentPassengerOrderInfo?.orderStatus?.toString() ?: ""),
        "source_before_reply" to getBeforeSource(),
        "source_after_reply" to afterFromType.toString()
    )

    override fun refreshDriverOrderDetail(success: (() -> Unit)?) {
        coroutine.launch {
            refresh(false)
            if (driverOrderDetail != null) success?.invoke()
        }
    }

    /** Reads the order right after the driver took the trip (the pooling notice may follow). */
    fun refreshAfterTakeOrder() {
        coroutine.launch { refresh(true) }
    }

    private suspend fun refresh(fromTakeOrderOK: Boolean) {
        val before = driverOrderDetail
        if (driverJourneyGuid.isNotEmpty() || passengerJourneyGuid.isNotEmpty()) {
            RefreshInvitePassengerCoroutine(driverJourneyGuid, passengerJourneyGuid, this, false, fromTakeOrderOK)
                .refreshInvitePassenger()
        }
        if (driverOrderDetail === before) {
            // nothing new was read (no route yet, or the gateway failed): the page shows what it has
            view.hideLoading()
        }
        view.onDataLoaded()
    }

    /** Picks the passenger trip [passengerJourneyGuid] of [orderDetail] as the one the page shows. */
    fun handlePaxJourney(orderDetail: DriverOrderDetail, passengerJourneyGuid: String) {
        currentPassengerOrderInfo = orderDetail.paxJourneys.firstOrNull { it.passengerJourneyGuid == passengerJourneyGuid }
        currentPassengerOrderInfo?.driverJourneyGuid?.takeIf { it.isNotEmpty() }?.let { driverJourneyGuid = it }
        if (orderDetail.driverJourneyGuid.isNotEmpty()) driverJourneyGuid = orderDetail.driverJourneyGuid
        // the driver's choice of companions is the route's once the route has one
        if (orderDetail.peerStatus != 0) peerStatus = orderDetail.peerStatus
    }

    /** The safety entry of the page (insurance of the trip, emergency contacts) follows the order just read. */
    fun refreshInsuranceInfo() {
        HitchSecurityCenterManager.refreshConfig(context)
    }

    /** Records that the driver looked at the order, with the page's tracking values. */
    fun umengUbt() {
        HitchUbt.trackPageHash(PAGE_DRIVER_ORDER_DETAIL, getNewUbtBaseParams())
    }

    /**
     * The trip before the driver took it, as the gateway describes it; without the match list's description (a link
     * or a chat card opened the page) the page's description is built from it.
     */
    override fun preOrderDetailV2(showLoading: Boolean) {
        coroutine.launch {
            if (showLoading) view.showLoading()
            val response = HitchDriverRepo.getPreOrderDetail(PreOrderDetailRequest().also {
                it.driverJourneyGuid = driverJourneyGuid
                it.passengerJourneyGuid = passengerJourneyGuid
                it.journeyLineId = driverMatchInfo?.journeyLineId
            }, this@DriverDetailPresenterImpl)
            if (showLoading) view.hideLoading()
            val pax = response.data?.passengerOrderDetail
            if (!response.isSuccess || pax == null) return@launch
            val route = response.data?.driverOrderDetail
            val info = driverMatchInfo ?: MatchDriverInfo()
            if (info.driverGuid.isEmpty()) info.driverGuid = route?.driverJourneyGuid ?: driverJourneyGuid
            if (info.driverStartPos == null) info.driverStartPos = route?.startPosition
            if (info.driverEndPos == null) info.driverEndPos = route?.endPosition
            val order = info.matchOrder ?: DriverMatchOrderInfo()
            order.journeyId = pax.passengerJourneyGuid
            order.passengerId = pax.passengerId
            order.passengerGuid = pax.passengerGuid
            order.passengerName = pax.name
            order.passengerCount = pax.passengerCount
            order.startTime = pax.planStartTime
            order.startAddr = pax.startPosition
            order.endAddr = pax.endPosition
            order.avatar = pax.avatar
            order.avatarIndex = pax.avatarIndex
            pax.priceInfo?.let { order.price = it.driverProFarePrice }
            info.matchOrder = order
            driverMatchInfo = info
            view.showDriverMatchInfo(info)
        }
    }

    /** Whether the driver follows the WeChat account of trip notices; the page offers it when not. */
    override fun getFollowInfo() {
        coroutine.launch {
            val response = HitchCommonRepo.fetchWeChatNoticeStatus(2)
            val item = response.data
            if (response.isSuccess && item != null && !item.followStatus) view.showWechatNotice(item)
        }
    }

    /** The stops of the route in the order they are driven: each passenger's start, then each one's end. */
    override fun getPathRouteQueue() {
        val detail = driverOrderDetail ?: return
        val path = RoutePathList()
        listOfNotNull(detail.poolFirstReceivePax(), detail.poolSecondReceivePax()).distinct()
            .forEach { path.add(RoutePathList.Stop(it.passengerJourneyGuid, it.startPosition)) }
        listOfNotNull(detail.poolFirstSendPax(), detail.poolSecondSendPax()).distinct()
            .forEach { path.add(RoutePathList.Stop(it.passengerJourneyGuid, it.endPosition)) }
        view.showRoutePath(path)
    }

    /** Until pick-up, where the passenger of [driverPaxJourney] is (when the passenger shares it). */
    override fun try2ObtainPassengerPosition(driverPaxJourney: DriverPaxJourney) {
        val guid = driverPaxJourney.passengerJourneyGuid
        if (!driverPaxJourney.needSyncPaxPosition || driverPaxJourney.orderStatus >= 50) {
            view.showLatestPositions(guid, emptyList())
            return
        }
        coroutine.launch {
            val response = HitchDriverRepo.getLatestPosition(guid, 1)
            if (response.isSuccess) view.showLatestPositions(guid, response.data.orEmpty())
        }
    }

    override fun onResume() {
        super.onResume()
        if (driverOrderDetail != null) pollOrderTimer.start()
    }

    override fun onPause() {
        super.onPause()
        pollOrderTimer.cancel()
    }

    companion object {
        const val KEY_PAX_GUID = "key_passenger_order_id"
        const val KEY_DRIVER_GUID = "key_driver_order_id"
        const val KEY_SOURCE = "key_from"
        const val KEY_MATCH_INFO = "key_match_driver_info"

        private val PAGE_DRIVER_ORDER_DETAIL = HitchPageEvent("driv_pax_journey_detail")
    }
}
