package com.cytavel.hitch.business.order.details.newdriver

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverAfterPeerResponse
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.details.model.api.DriverFeeReason
import com.cytavel.hitch.business.model.details.model.api.RoutePathInfo
import com.cytavel.hitch.business.model.details.model.entity.CarPoolGuide
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.model.details.model.entity.DetailTitle
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.model.entity.AwardResult
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.model.entity.MultiTaskResult
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverAutoConfirmDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFeeReasonDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderConfirmDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPeerDialog
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenter
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenterImpl
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderDetailView
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderDetailViewOnClickAction
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderFinishStatusView
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderFinishView2
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchOrderDetailDriverViewModel
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.fen2Yuan
import com.cytavel.hitch.utils.showOrderTimeWarnDialog
import com.cytavel.hitchplatform.dialog.HitchAlertDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.user.service.UserServiceManager
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * The driver's trip with a passenger after taking it: the trip's card (the first-commit views of newdriver/view —
 * [HitchDriverOrderDetailView] until the end, [HitchDriverOrderFinishView2] once the driver is at the end and the
 * passenger is not yet rated, [HitchDriverOrderFinishStatusView] for the rated trip) over the steps of the trip, which
 * run through [HitchDriverOrderDetailAfterPresenterImpl]: setting out, arriving at the start, the passenger getting in,
 * arriving at the end, then rating, reminders, free orders and the trip's rewards.
 */
class HitchDriverOrderDetailAfterFragment : HitchOrderDetailDriverFragment(), HitchDriverOrderDetailAfterPresenter.View,
    HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack {

    private val afterPresenter by lazy { HitchDriverOrderDetailAfterPresenterImpl(requireActivity(), this) { initDriverData() } }
    private val evaluate by lazy { DriverDetailEvaluate(this) }
    private val evaluateViewModel by lazy { ViewModelProvider(this).get(HitchOrderDetailDriverViewModel::class.java) }

    private val hostActivity get() = activity as? HitchOrderDetailDriverActivity
    private var selectedPaxShown = false

    /** The passenger trip shown. */
    val paxJourney: DriverPaxJourney? get() = getCurrentPaxJourney()

    private val detailView get() = view?.findViewById<HitchDriverOrderDetailView>(R.id.orderDetailView)
    private val finishView get() = view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
    private val finishStatusView get() = view?.findViewById<HitchDriverOrderFinishStatusView>(R.id.finishStatusView)

    fun getPresenter(): HitchDriverOrderDetailAfterPresenterImpl = afterPresenter

    override fun getContentViewId(): Int = R.layout.hitch_fragment_driver_order_after

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(evaluate)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setPresenter(afterPresenter)
        detailView?.callBack = this
        finishView?.callBack = this
        finishStatusView?.setCallBack(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /** Reads the order again; the page binds it when it comes. */
    fun initDriverData() {
        hostActivity?.refreshOrder()
    }

    /** Shows the trip the host holds in the view that fits its state. */
    override fun bindOrderData() {
        val pax = paxJourney ?: return
        val detail = getDriverOrderDetail()
        val pool = getPoolPaxList()
        afterPresenter.setData(pax, pool, detail)
        evaluateViewModel.setOrder(detail, pax)
        val ubt = afterPresenter.getNewUbtBaseParams()
        val driverGuid = detail?.driverJourneyGuid ?: ""
        when {
            pax.orderStatus == 60 && pax.comment != null -> {
                showOnly(finishStatusView)
                finishStatusView?.setUbtParams(ubt)
                finishStatusView?.setDriverFinishData(pax, detail, pool, driverGuid)
                afterPresenter.getAwardResult()
                afterPresenter.getMultiTask()
            }
            pax.orderStatus == 60 || pax.orderStatus == 50 && pax.arrivalDestination -> {
                showOnly(finishView)
                finishView?.ubtParams = ubt
                finishView?.setDriverPreFinishData(pax, detail, pool, driverGuid)
            }
            else -> {
                showOnly(detailView)
                detailView?.ubtParams = ubt
                detailView?.setDetailData(pax, detail, pool, driverGuid)
                if (!selectedPaxShown) {
                    // the recommended passenger the match page handed in shows once over the taken trip
                    selectedPaxShown = true
                    getSelectedPaxMatchInfo()?.let { showSelectedPax(it) }
                }
                if (pax.orderStatus in 20..40 && (detail?.seatCount ?: 0) > (detail?.paxJourneys?.size ?: 0)) {
                    afterPresenter.getCarPoolGuide()
                }
                afterPresenter.checkShouldShowAudioRecordDialog()
            }
        }
    }

    private fun showOnly(shown: View?) {
        listOf(detailView, finishView, finishStatusView).forEach { if (it === shown) it?.show() else it?.hide() }
    }

    /** The recommended passenger the match page handed in for pooling shows over the trip. */
    fun showSelectedPax(matchInfo: MatchDriverInfo?) {
        if (matchInfo != null) detailView?.showSelectedPax(matchInfo) else detailView?.hideSelectedPax()
    }

    fun freeOrderSuccess(amount: Int) {
        toastShort(getString(R.string.hitch_free_order_success, amount / 100.0))
    }

    fun freeOrderFailure(message: String?) {
        toastShort(message?.takeIf { it.isNotEmpty() } ?: getString(R.string.hitch_free_order_fail))
    }

    private fun toastShort(message: String) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    // ---- the steps of the trip (the card's main button) ----

    override fun onDetailButtonClick(orderState: Int) {
        val pax = paxJourney ?: return
        val departed = (getDriverOrderDetail()?.departureStatus ?: 0) != 0
        when (orderState) {
            20 -> afterPresenter.goStartPlace()
            // as the card labels it: with setting out a step of its own, the driver first sets out
            30 -> if (!departed && HitchABTestManager.isEnabled("hitch.driver.depart")) {
                afterPresenter.goStartPlace()
            } else {
                afterPresenter.arriveStartPlace(hostActivity?.getCurrentAddr() ?: pax.startPosition ?: return)
            }
            40 -> confirmGetOnCar()
            50 -> afterPresenter.driverArriveDest()
        }
    }

    /** The passenger has not said they got in: the driver may confirm it for them. */
    private fun confirmGetOnCar() {
        val title = getString(R.string.hitch_trip_confirm_get_on_title)
        val content = getString(R.string.hitch_trip_confirm_get_on_content)
        HitchDriverAutoConfirmDialog.newInstance().apply {
            setTitle(title)
            setSubTitle(content)
            setRightAction { afterPresenter.confirmGetOnCar(hostActivity?.getCurrentAddr()) }
        }.show(childFragmentManager)
    }

    // ---- what the presenter tells the page ----

    override fun showPeerState(peerState: Int, onPsCancel: Boolean) {
        hostActivity?.presenter?.selectPeer(peerState)
    }

    /** The driver is asked who rides along; the answer goes on through [PeerSureListener]. */
    override fun showAfterPeer(afterPeerData: HitchDriverAfterPeerResponse) {
        val info = afterPeerData.peerDialogInfo ?: return
        val state = HitchPeerDialog.HitchPeerDialogState().apply {
            title = info.title ?: ""
            contentList = info.body ?: listOf()
            buttonText = getString(R.string.hitch_confirm)
            selectIndex = when (hostActivity?.presenter?.peerStatus) {
                2 -> 0
                1 -> 1
                else -> -1
            }
        }
        HitchPeerDialog.newInstance(childFragmentManager, state).listener =
            PeerSureListener(if (afterPeerData.scene == 2) "1" else "2", this, afterPeerData)
    }

    override fun showAward(awardResult: AwardResult?) {
        finishStatusView?.setAwardResult(awardResult)
    }

    override fun showMultiTaskResult(multiTaskResult: MultiTaskResult) {
        finishStatusView?.showMultiTask(multiTaskResult, { afterPresenter.takeMultiTask(listOf(it)) },
            { task, receiveCount ->
                task.stageOffers.getOrNull(receiveCount)?.let { afterPresenter.takeMultiTaskAward(task.taskGuid, it.stageNo, receiveCount) }
            },
            { task -> context?.let { if (task.titleBarUrl.isNotEmpty()) HitchWebStarter.start(it, task.titleBarUrl) } })
    }

    override fun showBlameText(text: String) {
        toastShort(text)
    }

    override fun showPlatformJoinTip(tipContent: String, hintContent: String) {
        HitchAlertDialog.create(true).setTitle(tipContent).setMessage(hintContent)
            .setPositiveButton(getString(R.string.hitch_known)) { it.dismiss() }
            .show(childFragmentManager)
    }

    override fun showExpenses(reasons: List<DriverFeeReason>, fee: String, rightDesc: String) {
        HitchDriverFeeReasonDialog.newInstance(ArrayList(reasons), fee, rightDesc).apply {
            onRemindClick = { afterPresenter.getReminder() }
            onContactClick = { customerService() }
        }.show(childFragmentManager)
    }

    override fun showPaxMessage(message: String) {
        toastShort(message)
    }

    override fun onCancelOrderSuccess() {
        initDriverData()
    }

    override fun showEvaluateScore(score: Int) {
        toastShort(getString(R.string.hitch_trip_rated, score))
    }

    override fun onPayBlameSuccess() {
        toastShort(getString(R.string.hitch_trip_blame_paid))
    }

    /** No choice of several items is offered on this page. */
    override fun getSelectedIndexes(): List<Int>? = null

    override fun showPoolGuide(need: Boolean, data: CarPoolGuide?) {
        detailView?.showPoolGuide(need, data, hostActivity?.presenter?.getBeforeSource() ?: "")
    }

    override fun showTakeAwardResult(title: String, amount: String, des: String) {
        HitchAlertDialog.create(true).setTitle(title).setMessage(listOf(amount, des).filter { it.isNotEmpty() }.joinToString("\n"))
            .setPositiveButton(getString(R.string.hitch_known)) { it.dismiss() }
            .show(childFragmentManager)
    }

    /** No route was planned on this page: navigation takes the map's own way. */
    override fun getRoutePathInfos(): MutableList<RoutePathInfo>? = null

    // ---- what the trip's card asks of the page ----

    /** Calls the passenger through the trip's protected number. */
    override fun callPassenger() {
        val guid = paxJourney?.passengerJourneyGuid ?: return
        lifecycleScope.launch {
            showLoading()
            val response = HitchCommonRepo.getVirtualMobile(guid, 2)
            hideLoading()
            val phone = response.data
            if (response.isSuccess && !phone.isNullOrEmpty()) VehicleSystemActivityDelegate.callPhone(context, phone)
            else toastShort(response.msg?.takeIf { it.isNotEmpty() } ?: getString(R.string.hitch_call_no_number))
        }
    }

    override fun callPassengerUbt() {
        HitchUbt.trackClickHash(CLICK_CALL_PASSENGER, afterPresenter.getNewUbtBaseParams())
    }

    override fun cancelOrder() {
        afterPresenter.preCancelOrder()
    }

    /** The button beside the fare once the driver is at the end: a free order when the trip allows one. */
    override fun cancelOrderPre() {
        val pax = paxJourney ?: return
        if (pax.canFreeOrder && (pax.orderStatus == 50 || pax.orderStatus == 60)) clickFreeOrder(pax) else afterPresenter.preCancelOrder()
    }

    override fun checkExpenses() {
        afterPresenter.checkExpenses()
    }

    /** The driver looked at the missed calls: the count goes. */
    override fun checkMissCallList() {
        detailView?.showMissCallCount(0)
    }

    override fun clickDetailSubTitle(detailTitle: DetailTitle?, paxJourney: DriverPaxJourney?) {
        when {
            detailTitle?.isArrivingCancel == true -> afterPresenter.preCancelOrder()
            detailTitle?.isHref == true -> clickRemindPassengerPopup(paxJourney?.needPushMsgType ?: "") {}
        }
    }

    override fun clickRemindPassenger(needPushMsgType: String?, onSent: () -> Unit) {
        afterPresenter.remind(needPushMsgType, onSent)
    }

    override fun clickRemindPassengerPopup(needPushMsgType: String, onConfirm: () -> Unit) {
        HitchAlertDialog.create(true)
            .setTitle(getString(R.string.hitch_trip_remind_title))
            .setMessage(getString(R.string.hitch_trip_remind_content))
            .setPositiveButton(getString(R.string.hitch_trip_remind_button)) {
                it.dismiss()
                afterPresenter.remind(needPushMsgType, onConfirm)
            }
            .setNegativeButton(getString(R.string.hitch_cancel)) { it.dismiss() }
            .show(childFragmentManager)
    }

    override fun clickSafeCenter() {
        afterPresenter.openSafetyCenter()
    }

    override fun contactServiceDetail() {
        customerService()
    }

    override fun customerService() {
        val pax = paxJourney
        val params = HashMap<String, String>().apply {
            put("hitchType", "2")
            pax?.passengerJourneyGuid?.takeIf { it.isNotEmpty() }?.let { put("passengerOrderId", it) }
            getDriverOrderDetail()?.driverJourneyGuid?.takeIf { it.isNotEmpty() }?.let { put("driverOrderId", it) }
            pax?.planStartTime?.takeIf { it.isNotEmpty() }?.let { put("planStartTime", it) }
        }
        val page = activity ?: return
        UserServiceManager.getUserModuleService()?.customService?.openCustomService(page, 6, params)
    }

    override fun driverComplain() {
        val ctx = context ?: return
        HitchWebStarter.start(ctx, HitchH5Config.buildAdvancedComplainUrl(2, paxJourney?.passengerJourneyGuid ?: ""))
    }

    override fun driverComplainNew(complain: ComplainStatus?, complainType: Int, paxJourneyId: String) {
        val ctx = context ?: return
        val url = if (complain != null) HitchH5Config.buildAdvancedComplainDetailUrl(complainType, paxJourneyId)
        else HitchH5Config.buildAdvancedComplainUrl(complainType, paxJourneyId)
        HitchWebStarter.start(ctx, url)
    }

    /** The card folded or unfolded: the map panel keeps the room the card leaves. */
    override fun expandView(isExpand: Boolean) {
        hostActivity?.updateSettingBottomMargin(false, if (isExpand) view?.height ?: 0 else 0)
    }

    override fun onOperationClick(v: View) {
        val card = detailView ?: return
        HitchDriverOrderDetailViewOnClickAction(v, card)()
    }

    override fun openIm() {
        driverIM()
    }

    override fun driverIM() {
        val ctx = context ?: return
        val pax = paxJourney ?: return
        HitchChatActivity.start(ctx, HitchImDataEntity().apply {
            targetUserId = pax.passengerId
            targetUserName = pax.name
            targetUserAvatarUrl = pax.avatar
            targetUserAvatarIndex = pax.avatarIndex
            orderId = pax.passengerJourneyGuid
            allowSendMsg = pax.allowSendMsg
            userRole = 2
            sourceType = 2
            journeyType = pax.journeyType
            driverOrderId = getDriverOrderDetail()?.driverJourneyGuid ?: ""
            imOrderMessage(pax)?.let { imOrderMsg = it }
        })
    }

    private fun imOrderMessage(pax: DriverPaxJourney): ImOrderMessage? = ImOrderMessage(pax.planStartTime,
        HitchChatActivity.toImAddress(pax.startPosition), HitchChatActivity.toImAddress(pax.endPosition), pax.passengerJourneyGuid)

    override fun orderOutTimeWarnDialog() {
        val ctx = context ?: return
        showOrderTimeWarnDialog(ctx) { customerService() }
    }

    /** The driver takes the recommended passenger along: that passenger's trip opens before taking it. */
    override fun receiveSelectedPax(selected: MatchDriverInfo?) {
        val ctx = context ?: return
        val info = selected ?: return
        if (info.driverGuid.isEmpty()) info.driverGuid = getDriverOrderDetail()?.driverJourneyGuid ?: ""
        HitchOrderDetailDriverActivity.start(ctx, info, info.type)
    }

    override fun clickFirstPoolPax(paxJourney: DriverPaxJourney) {
        hostActivity?.showPoolPaxDetail(paxJourney)
    }

    override fun clickSecondPoolPax(paxJourney: DriverPaxJourney) {
        hostActivity?.showPoolPaxDetail(paxJourney)
    }

    /** The driver waives part of the fare: how much (a random amount to start with), then a last confirmation. */
    override fun clickFreeOrder(paxJourney: DriverPaxJourney) {
        val textInfo = getDriverOrderDetail()?.freeOrderTextInfo ?: return
        val fare = paxJourney.priceInfo?.driverProFarePrice ?: 0
        HitchDriverFreeOrderDialog.newInstance(textInfo, fare).apply {
            exposeParams = afterPresenter.getFreeOrderUbtParams()
            callback = { amount, blessing -> confirmFreeOrder(amount, blessing, fare) }
        }.show(childFragmentManager)
    }

    private fun confirmFreeOrder(amount: Int, blessing: String, fare: Int) {
        val confirm = HitchDriverFreeOrderConfirmDialog(getString(R.string.hitch_trip_free_order_confirm_title, amount.fen2Yuan()), blessing)
        confirm.onRightClick = {
            lifecycleScope.launch {
                handleFreeOrderResult(confirm, amount, fare, afterPresenter.freeOrder(amount, blessing))
            }
        }
        confirm.show(childFragmentManager)
    }

    /** The driver changes who rides along ([status] the answer shown now). */
    override fun clickPeer(status: Int) {
        afterPresenter.afterPeer(1)
    }

    /** Another passenger along the way: the route's match list. */
    override fun clickPoolGuide() {
        val ctx = context ?: return
        val detail = getDriverOrderDetail() ?: return
        HitchMatchDriverActivity.start(ctx, driverJourneyId = detail.driverJourneyGuid, startAddr = detail.startPosition,
            endAddr = detail.endPosition)
    }

    override fun clickCurMap() {
        hostActivity?.showCurrentMap()
    }

    /** Navigation; on the way to the start the passenger hears the driver is coming. */
    override fun mapNavigation() {
        afterPresenter.mapNavigation()
        if ((paxJourney?.orderStatus ?: 0) < 50) lifecycleScope.launch { navigationReminder() }
    }

    override fun gotoEvaluate(score: Int) {
        afterPresenter.gotoEvaluate(score)
    }

    override fun readEvaluate() {
        afterPresenter.readEvaluate()
    }

    override fun takeAward(awardId: String, index: Int) {
        afterPresenter.takeAward(awardId, index)
    }

    companion object {
        private val CLICK_CALL_PASSENGER = com.cytavel.hitch.ubt.event.HitchClickEvent("driv_pax_journey_detail_call")
    }
}
