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

/**
 * The driver's pooled order after peering: the card sheet of the passengers (chat, call,
 * navigation, cancelling, the safety centre, rating) over the map of the host page. The order
 * comes from the host's [HitchDriverOrderDetailVM].
 */
class HitchDriverPoolAfterOrderDetailFragment : BaseFragment(), HitchDriverPoolAfterCallBack {

    val vm: HitchDriverOrderDetailVM by lazy { ViewModelProvider(requireActivity())[HitchDriverOrderDetailVM::class.java] }

    private var poolView: HitchDriverPoolAfterView? = null

    override fun getContentViewId(): Int = R.layout.hitch_fragment_driver_pool_after

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        poolView = view.findViewById<HitchDriverPoolAfterView>(R.id.poolAfterView)?.also { it.setCallBack(this) }
        activity?.findViewById<View>(R.id.ivPoolBack)?.setOnClickListener { activity?.onBackPressed() }
        vm.detail.observe(viewLifecycleOwner) { detail ->
            detail ?: return@observe
            poolView?.setData(detail)
            showAlwaysLocation(detail.poolFirstReceivePax())
        }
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

    /** Shows whether the first passenger to pick up shares their position. */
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
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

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
        val price = paxJourney?.priceInfo ?: return
        showShortToast(getString(R.string.hitch_driver_fare_yuan, (price.driverFarePrice ?: 0) / 100.0))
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
}
