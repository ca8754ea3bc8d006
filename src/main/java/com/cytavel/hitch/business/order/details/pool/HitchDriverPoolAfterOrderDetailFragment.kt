package com.cytavel.hitch.business.order.details.pool

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.order.details.pool.view.HitchDriverOperationView
import com.cytavel.hitch.business.order.details.pool.view.HitchDriverPoolAfterCallBack
import com.cytavel.hitch.business.order.details.pool.view.HitchDriverPoolAfterView
import com.cytavel.hitch.business.order.details.pool.vm.HitchDriverOrderDetailVM
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.business.order.evaluate.view.EvaluateDialog
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverAfterPeerResponse
import com.cytavel.hitch.business.model.details.model.api.DriverFeeReason
import com.cytavel.hitch.business.model.details.model.api.RoutePathInfo
import com.cytavel.hitch.business.model.details.model.entity.CarPoolGuide
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.model.entity.AwardResult
import com.cytavel.hitch.business.model.model.entity.MultiTaskResult
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFeeReasonDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderConfirmDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPeerDialog
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenter
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenterImpl
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.utils.fen2Yuan
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicle.ui.widget.HMUISeekBar

/**
 * The driver's pooled order after peering: the card sheet of the passengers (chat, call,
 * navigation, cancelling, the safety centre, rating) over the map of the host page, and the
 * console whose slide runs the route's next step (setting out, arriving at a start, a passenger
 * getting in, arriving at an end) through the same presenter as the single trip's page
 * ([HitchDriverOrderDetailAfterPresenterImpl]). The order comes from the host's [HitchDriverOrderDetailVM].
 */
class HitchDriverPoolAfterOrderDetailFragment : BaseFragment(), HitchDriverPoolAfterCallBack,
    HitchDriverOrderDetailAfterPresenter.View {

    val vm: HitchDriverOrderDetailVM by lazy { ViewModelProvider(requireActivity())[HitchDriverOrderDetailVM::class.java] }

    /** The steps and operations of the passenger the console or a card acts on. */
    private val stepPresenter by lazy { HitchDriverOrderDetailAfterPresenterImpl(requireActivity(), this) { vm.refresh() } }

    private var poolView: HitchDriverPoolAfterView? = null

    /** The console's next step: the passenger it is for and what the driver does. */
    private var consoleStep: Pair<DriverPaxJourney, Int>? = null

    /** The passenger last handed to the presenter. */
    private var actedPax: DriverPaxJourney? = null

    override fun getContentViewId(): Int = R.layout.hitch_fragment_driver_pool_after

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(stepPresenter)
        poolView = view.findViewById<HitchDriverPoolAfterView>(R.id.poolAfterView)?.also { it.setCallBack(this) }
        activity?.findViewById<View>(R.id.ivPoolBack)?.setOnClickListener { activity?.onBackPressed() }
        view.findViewById<HMUISeekBar>(R.id.seekBarConsole)?.setProgressListener(object : HMUISeekBar.IProgressListener {
            override fun onProgress(seekBar: HMUISeekBar, progress: Float) {}

            override fun onSuccess(seekBar: HMUISeekBar) {
                runConsoleStep()
                ResetConsoleSeekBarAction(this@HitchDriverPoolAfterOrderDetailFragment)()
            }
        })
        vm.detail.observe(viewLifecycleOwner) { detail ->
            detail ?: return@observe
            poolView?.setData(detail)
            // the passenger to pick up next: the first until they are in, then the second, then no one
            showAlwaysLocation(when (detail.packageJourneyDetailStatus) {
                20, 30, 40 -> detail.poolFirstReceivePax()
                50, 60 -> detail.poolSecondReceivePax()
                else -> null
            })
            showConsole(detail)
        }
    }

    /** What the console offers at the route's step (none before all are paid for the first pick-up, or at the end). */
    private fun showConsole(detail: DriverOrderDetail) {
        val first = detail.poolFirstReceivePax()
        val second = detail.poolSecondReceivePax()
        val step = when (detail.packageJourneyDetailStatus) {
            20 -> first?.let { it to STEP_GO_START }
            30 -> first?.let { it to STEP_ARRIVE_START }
            40 -> first?.let { it to STEP_GET_ON }
            50 -> second?.let { it to STEP_ARRIVE_START }
            60 -> second?.let { it to STEP_GET_ON }
            70 -> detail.poolFirstSendPax()?.let { it to STEP_ARRIVE_DEST }
            80 -> detail.poolSecondSendPax()?.let { it to STEP_ARRIVE_DEST }
            else -> null
        }
        consoleStep = step
        val console = view?.findViewById<View>(R.id.flConsole) ?: return
        console.visibility = if (step == null) View.GONE else View.VISIBLE
        val (pax, action) = step ?: return
        view?.findViewById<TextView>(R.id.tvConsole)?.text = when (action) {
            STEP_GO_START -> getString(R.string.hitch_trip_pool_go_start)
            STEP_ARRIVE_START -> getString(R.string.hitch_trip_pool_arrive, pax.name)
            STEP_GET_ON -> getString(R.string.hitch_trip_pool_get_on, pax.name)
            else -> getString(R.string.hitch_trip_pool_arrive_dest, pax.name)
        }
    }

    /** The driver slid the console: its step runs for its passenger. */
    private fun runConsoleStep() {
        val detail = vm.detail.value ?: return
        val (pax, action) = consoleStep ?: return
        actedPax = pax
        stepPresenter.setData(pax, ArrayList(detail.paxJourneys.filter { it !== pax }), detail)
        when (action) {
            STEP_GO_START -> stepPresenter.goStartPlace()
            STEP_ARRIVE_START -> stepPresenter.arriveStartPlace(pax.startPosition ?: return)
            STEP_GET_ON -> stepPresenter.confirmGetOnCar(null)
            STEP_ARRIVE_DEST -> stepPresenter.driverArriveDest()
        }
    }

    /** The presenter acts on [pax] of the order shown. */
    private fun actOn(pax: DriverPaxJourney?) {
        val detail = vm.detail.value
        actedPax = pax
        stepPresenter.setData(pax, ArrayList(detail?.paxJourneys.orEmpty().filter { it !== pax }), detail)
    }

    /** The sheet as the map page shows it when the map is enlarged. */
    fun pageContent(): View? = poolView

    /** The map took the whole page: the sheet folds. */
    fun showSmallState() {
        poolView?.setBehaviorState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED)
    }

    /** The map gives the page back: the sheet comes half up again. */
    fun exitPageState() {
        poolView?.setBehaviorState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HALF_EXPANDED)
    }

    /** Names the passenger to pick up next ([pax]; none: the label is empty). */
    fun showAlwaysLocation(pax: DriverPaxJourney?) {
        view?.findViewById<TextView>(R.id.tvAlwaysLocation)?.text =
            pax?.let { getString(R.string.hitch_pool_next_pick_up, it.name) } ?: ""
    }

    fun showFreeOrderSuccess(amount: Int) {
        showShortToast(getString(R.string.hitch_free_order_success, amount / 100.0))
    }

    fun showFreeOrderFailure(message: String?) {
        showShortToast(message ?: getString(R.string.hitch_free_order_fail))
    }

    /** Calls the one who booked the trip for the passenger. */
    fun callAgentDirectly(journey: DriverPaxJourney) {
        dial(journey.virtualMobile)
    }

    /** Calls the passenger (the protected number, or the in-app call where both support it). */
    fun callPaxDirectly(journey: DriverPaxJourney) {
        if (journey.hasSupportVoiceCall) {
            HitchCallDialog.newInstance(callUserInfo(journey), true, null, journey.voiceCallSubtitle).show(childFragmentManager)
        } else {
            dial(journey.virtualMobile)
        }
    }

    private fun callUserInfo(journey: DriverPaxJourney) = ImCallUserInfo().apply {
        orderGuid = journey.passengerJourneyGuid
        fromUserType = 2
        toUserId = journey.passengerId
        toNickname = journey.name
        toAvatarUrl = journey.avatar
        toAvatarIndex = journey.avatarIndex
    }

    private fun dial(number: String) {
        if (number.isEmpty()) {
            showShortToast(getString(R.string.hitch_call_no_number))
            return
        }
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    private fun showShortToast(message: String) {
        if (message.isEmpty()) return
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    /** The driver waives part of [pax]'s fare: how much, then a last confirmation. */
    private fun freeOrder(pax: DriverPaxJourney) {
        val textInfo = vm.detail.value?.freeOrderTextInfo ?: return
        actOn(pax)
        HitchDriverFreeOrderDialog.newInstance(textInfo, pax.priceInfo?.driverProFarePrice ?: 0).apply {
            exposeParams = stepPresenter.getFreeOrderUbtParams()
            callback = { amount, blessing ->
                val title = this@HitchDriverPoolAfterOrderDetailFragment.getString(R.string.hitch_trip_free_order_confirm_title, amount.fen2Yuan())
                val confirm = HitchDriverFreeOrderConfirmDialog(title, blessing)
                confirm.onRightClick = {
                    lifecycleScope.launch { handleFreeOrderResult(confirm, amount, stepPresenter.freeOrder(amount, blessing)) }
                }
                confirm.show(this@HitchDriverPoolAfterOrderDetailFragment.childFragmentManager)
            }
        }.show(childFragmentManager)
    }

    // ---- what the step presenter tells the page ----

    override fun showPeerState(peerState: Int, onPsCancel: Boolean) {}

    /** Before setting out: who rides along; the answer sets out. */
    override fun showAfterPeer(afterPeerData: HitchDriverAfterPeerResponse) {
        val info = afterPeerData.peerDialogInfo ?: return
        HitchPeerDialog.newInstance(childFragmentManager, HitchPeerDialog.HitchPeerDialogState().apply {
            title = info.title ?: ""
            contentList = info.body ?: listOf()
            buttonText = getString(R.string.hitch_confirm)
        }).listener = object : HitchPeerDialog.ISureListener {
            override fun onClick(select: Int) {
                if (select < 0) return
                val status = if (select == 0) 2 else 1
                if (afterPeerData.scene == 2) stepPresenter.goStartPlace2(status) else stepPresenter.modifyPeerStatus(status)
            }
        }
    }

    override fun showAward(awardResult: AwardResult?) {}

    override fun showMultiTaskResult(multiTaskResult: MultiTaskResult) {}

    override fun showBlameText(text: String) = showShortToast(text)

    override fun showPlatformJoinTip(tipContent: String, hintContent: String) = showShortToast(tipContent)

    override fun showExpenses(reasons: List<DriverFeeReason>, fee: String, rightDesc: String) {
        HitchDriverFeeReasonDialog.newInstance(ArrayList(reasons), fee, rightDesc).show(childFragmentManager)
    }

    override fun showPaxMessage(message: String) = showShortToast(message)

    override fun onCancelOrderSuccess() = vm.refresh()

    override fun showEvaluateScore(score: Int) = showShortToast(getString(R.string.hitch_trip_rated, score))

    override fun onPayBlameSuccess() = vm.refresh()

    /** The passenger the presenter acted on could not be reminded: the driver calls instead. */
    override fun callPassenger() {
        (actedPax ?: vm.detail.value?.paxJourneys?.firstOrNull())?.let { call(it) }
    }

    override fun getSelectedIndexes(): List<Int>? = null

    override fun showPoolGuide(need: Boolean, data: CarPoolGuide?) {}

    override fun showTakeAwardResult(title: String, amount: String, des: String) = showShortToast(title)

    override fun getRoutePathInfos(): MutableList<RoutePathInfo>? = null

    // ---- the sheet's callback ----

    override fun findOperationAction(actionId: Int): HitchDriverOperationView.Operation? {
        val ctx = context ?: return null
        return when (actionId) {
            HitchDriverOperationView.Operation.ID_DRIVER_OPERATION_CANCEL_ORDER -> operation(actionId, R.string.hitch_cancel_order) { pax ->
                val detail = vm.detail.value ?: return@operation
                lifecycleScope.launch {
                    startCancelOrder(ctx, CancelOrderInfo().apply {
                        type = 2
                        driverJourneyGuid = detail.driverJourneyGuid
                        passengerJourneyGuid = pax?.passengerJourneyGuid.orEmpty()
                        status = pax?.orderStatus ?: detail.orderStatus
                    })
                }
            }
            HitchDriverOperationView.Operation.ID_DRIVER_OPERATION_SECURITY_CENTER -> operation(actionId, R.string.hitch_security_center) { pax ->
                lifecycleScope.launch { showSecurityCenter(ctx, pax) }
            }
            HitchDriverOperationView.Operation.ID_DRIVER_OPERATION_REMIND_CONFIRM -> operation(actionId, R.string.hitch_remind_pax_confirm) { _ ->
                RemindPaxConfirmAction(vm.detail.value?.paxJourneys.orEmpty(), this, hashMapOf())()
            }
            HitchDriverOperationView.Operation.ID_DRIVER_OPERATION_FREE_ORDER -> operation(actionId, R.string.hitch_trip_free_order) { pax ->
                pax?.takeIf { it.canFreeOrder }?.let { freeOrder(it) }
            }
            HitchDriverOperationView.Operation.ID_DRIVER_OPERATION_SEE_INSURANCE -> operation(actionId, R.string.hitch_trip_insurance) { pax ->
                HitchWebStarter.start(ctx, pax?.insuranceUrl?.takeIf { it.isNotEmpty() } ?: HitchH5Config.buildInsuranceUrl(2, "orderaction"))
            }
            else -> null
        }
    }

    private fun operation(id: Int, textRes: Int, click: (DriverPaxJourney?) -> Unit) = HitchDriverOperationView.Operation().apply {
        actionId = id
        text = getString(textRes)
        clickCallback = { _, pax -> click(pax) }
    }

    override fun navigation() {
        val ctx = context ?: return
        val detail = vm.detail.value ?: return
        // to the next passenger to pick up, else to the next to drop off
        val pickUp = listOfNotNull(detail.poolFirstReceivePax(), detail.poolSecondReceivePax()).firstOrNull { it.orderStatus < 50 }
        val target = pickUp?.startPosition
            ?: listOfNotNull(detail.poolFirstSendPax(), detail.poolSecondSendPax()).firstOrNull { it.orderStatus == 50 }?.endPosition
            ?: detail.endPosition ?: return
        val from = detail.startPosition ?: return
        HitchNavigationManager.create(ctx)
            .setNavigationEntity(HitchMapNavigationEntity().setStartInfo(from).setEndInfo(target))
            .navigate(false)
    }

    override fun setBackIconRotation(angle: Float) {
        activity?.findViewById<View>(R.id.ivPoolBack)?.rotation = angle
    }

    override fun setTopTitle(alpha: Float) {
        activity?.findViewById<View>(R.id.tvPoolTopTitle)?.alpha = alpha
    }

    override fun setTopBg(shouldShow: Boolean, alpha: Float) {
        activity?.findViewById<View>(R.id.vPoolTopBg)?.let {
            it.visibility = if (shouldShow) View.VISIBLE else View.GONE
            it.alpha = alpha
        }
    }

    override fun ubtSlide(uxtype: String) {
        HitchUbt.trackClick("hitch_pool_detail_slide", "uxtype" to uxtype)
    }

    override fun setConsoleAlpha(alpha: Float) {
        view?.findViewById<View>(R.id.seekBarConsole)?.alpha = alpha
    }

    override fun locate(bottomPadding: Int) {
        (activity as? IHitchDriverPoolAfterOrderDetail)?.updateBounds(0, 0, 0, bottomPadding)
    }

    override fun ubtNavigation() {
        HitchUbt.trackClick("hitch_pool_detail_navigation")
    }

    override fun im(paxJourney: DriverPaxJourney?) {
        val ctx = context ?: return
        val pax = paxJourney ?: return
        HitchChatActivity.start(ctx, HitchImDataEntity().apply {
            targetUserId = pax.passengerId
            targetUserName = pax.name
            targetUserAvatarUrl = pax.avatar
            targetUserAvatarIndex = pax.avatarIndex
            orderId = pax.passengerJourneyGuid
            driverOrderId = vm.detail.value?.driverJourneyGuid.orEmpty()
            userRole = 2
        })
    }

    override fun ubtIm() {
        HitchUbt.trackClick("hitch_pool_detail_im")
    }

    override fun call(paxJourney: DriverPaxJourney?) {
        val pax = paxJourney ?: return
        if (pax.agentType == 1) callAgentDirectly(pax) else callPaxDirectly(pax)
    }

    override fun ubtCall(paxJourney: DriverPaxJourney?) {
        HitchUbt.trackClick("hitch_pool_detail_call", "pax_journey_guid" to paxJourney?.passengerJourneyGuid.orEmpty())
    }

    override fun ubtMoreOperation(paxJourney: DriverPaxJourney?) {
        HitchUbt.trackClick("hitch_pool_detail_more", "pax_journey_guid" to paxJourney?.passengerJourneyGuid.orEmpty())
    }

    override fun checkExpenses(paxJourney: DriverPaxJourney?) {
        paxJourney ?: return
        actOn(paxJourney)
        stepPresenter.checkExpenses()
    }

    override fun gotoEvaluate(paxJourney: DriverPaxJourney?, score: Int) {
        val ctx = context ?: return
        val pax = paxJourney ?: return
        val dialog = EvaluateDialog(2, EvaluateType.EDIT, ctx)
        dialog.show(score) { type, star, tags, content ->
            lifecycleScope.launch { submitEvaluate(type, pax, star, content, tags, dialog, ctx) }
        }
    }

    override fun resetUnReadNum(tvUnreadNum: TextView, imUnReadNumber: Long) {
        tvUnreadNum.visibility = if (imUnReadNumber > 0) View.VISIBLE else View.GONE
        tvUnreadNum.text = if (imUnReadNumber > 99) "99+" else imUnReadNumber.toString()
    }

    override fun readEvaluate(paxJourney: DriverPaxJourney?) {
        val ctx = context ?: return
        val comment = paxJourney?.comment ?: return
        EvaluateDialog(2, EvaluateType.READ, ctx).show(comment.commentScore ?: 0, ArrayList(paxJourney.commentContent))
    }

    override fun driverUserPage(paxJourney: DriverPaxJourney?) {
        val ctx = context ?: return
        val pax = paxJourney ?: return
        UserPageStarter.create(ctx)
            .setUserId(pax.passengerId)
            .setIdentity(UserPageStarter.ROLE_PASSENGER)
            .setOrderGuid(pax.passengerJourneyGuid)
            .openViewDetails()
    }

    companion object {
        private const val STEP_GO_START = 1
        private const val STEP_ARRIVE_START = 2
        private const val STEP_GET_ON = 3
        private const val STEP_ARRIVE_DEST = 4
    }
}
