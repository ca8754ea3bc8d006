package com.cytavel.hitch.business.order.cancel.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.cancel.model.api.CancelTipsRequest
import com.cytavel.hitch.business.model.cancel.model.api.DriverCancelOrderRequest
import com.cytavel.hitch.business.model.cancel.model.api.SponsorCancelRequest
import com.cytavel.hitch.business.model.cancel.model.api.SubmitCancelReasonRequest
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Cancels [orderInfo]'s order as its passenger (type 1) or its driver (type 2). The reason goes
 * to the server with the cancellation; the pages showing the order are told to refresh.
 */
class OrderCancelPresenterImpl(
    private val orderInfo: CancelOrderInfo,
    context: Context,
    private val view: OrderCancelPresenter.View
) : AbstractMustLoginPresenter(context, view), OrderCancelPresenter {

    private val isPassenger get() = orderInfo.type == 1
    private val orderGuid get() = if (isPassenger) orderInfo.passengerJourneyGuid else orderInfo.driverJourneyGuid

    override fun start() {
        loadCancelTips()
        loadRiskPopupText()
    }

    override fun loadCancelTips() {
        coroutine.launch {
            val response = HitchCommonRepo.getCancelTips(tipsRequest(), this@OrderCancelPresenterImpl)
            val tips = response.data
            if (response.isSuccess && tips != null) {
                view.showCancelTips(tips)
            } else {
                val title = getString(R.string.hitch_order_cancel_dialog_title_trip)
                view.showCancelMessage(title, response.msg ?: "", getString(R.string.hitch_known))
                view.showDefaultCancel(title, response.msg ?: "", getString(R.string.hitch_known))
            }
        }
    }

    override fun loadRiskPopupText() {
        coroutine.launch {
            val response = HitchCommonRepo.getCancelTips(tipsRequest(), this@OrderCancelPresenterImpl)
            response.data?.takeIf { response.isSuccess }?.let { view.showRiskPopupText(it.riskPopupText) }
        }
    }

    private fun tipsRequest() = CancelTipsRequest().apply {
        orderGuid = orderInfo.passengerJourneyGuid
        driverJourneyGuid = orderInfo.driverJourneyGuid
        userType = orderInfo.type
        status = orderInfo.status
    }

    override fun cancelOrder(reasonId: Int?, reasonMsg: String?) {
        coroutine.launch {
            if (cancel(reasonId, reasonMsg)) view.finish()
        }
    }

    private suspend fun cancel(reasonId: Int?, reasonMsg: String?): Boolean {
        view.showLoading()
        val response = if (isPassenger) {
            HitchPassengerRepo.cancelPassengerOrder(orderInfo.passengerJourneyGuid, orderInfo.status, this)
        } else {
            HitchDriverRepo.cancelDriverOrder(DriverCancelOrderRequest().apply {
                status = orderInfo.status
                driverJourneyGuid = orderInfo.driverJourneyGuid
                passengerJourneyGuid = orderInfo.passengerJourneyGuid
                cancelReason = reasonMsg ?: ""
            }, this)
        }
        view.hideLoading()
        if (!response.isSuccess) {
            view.showError(response.msg ?: getString(R.string.hitch_cancel_fail))
            return false
        }
        if (reasonId != null || !reasonMsg.isNullOrEmpty()) {
            HitchCommonRepo.submitCancelReason(SubmitCancelReasonRequest().apply {
                this.reasonId = reasonId
                userType = orderInfo.type
                orderGuid = this@OrderCancelPresenterImpl.orderGuid
                cancelReason = reasonMsg ?: ""
            })
        }
        EventBus.getDefault().post(RefreshEvent(3))
        return true
    }

    override fun onConfirmCancelClicked() {
        cancelOrder(null, null)
    }

    override fun cancelAndRepublish(detail: PassengerOrderDetail, reasonId: Int?, reasonMsg: String?) {
        coroutine.launch {
            if (!cancel(reasonId, reasonMsg)) return@launch
            HitchPaxPublishManager.publish(context, HitchPaxPublishEntity().apply {
                startAddress = HitchRouteAddr.toRouteAddress(detail.startPosition)
                endAddress = HitchRouteAddr.toRouteAddress(detail.endPosition)
                orderId = detail.orderGuid
                isRecreate = true
                pubSource = "2"
                newSource = "2"
            })
            view.finish()
        }
    }

    override fun sponsorCancel() {
        coroutine.launch {
            view.showLoading()
            val response = HitchCommonRepo.sponsorCancel(SponsorCancelRequest().apply {
                orderGuid = this@OrderCancelPresenterImpl.orderGuid
                userType = orderInfo.type
            }, this@OrderCancelPresenterImpl)
            view.hideLoading()
            view.hideSponsorDialog()
            view.dismissSponsorDialog()
            if (response.isSuccess) {
                view.showSponsorWaitDialog(
                    1, getString(R.string.hitch_sponsor_cancel_title), getString(R.string.hitch_sponsor_cancel_waiting),
                    getString(R.string.hitch_sponsor_cancel_content)
                )
            } else {
                view.showError(response.msg ?: "")
            }
        }
    }

    override fun applyCancel() = sponsorCancel()

    override fun callContact() {
        val phone = orderInfo.phoneNum
        if (phone.isNullOrEmpty()) return
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun callSolve() = callContact()

    override fun keepOrder() {
        view.finish()
    }

    override fun onContinueWaitClicked() = keepOrder()

    override fun showCancelRule() {
        HitchWebStarter.start(context, HitchH5Helper.getServicePageUrl("cancel-rule") + "?userType=${orderInfo.type}")
    }

    override fun onCancelRuleClicked() = showCancelRule()
}
