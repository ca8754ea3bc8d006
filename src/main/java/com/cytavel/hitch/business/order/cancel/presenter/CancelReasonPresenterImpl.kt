package com.cytavel.hitch.business.order.cancel.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.cancel.model.api.CancelReasonListRequest
import com.cytavel.hitch.business.model.cancel.model.api.SubmitCancelReasonRequest
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.model.repo.PaxPullBlackRequest
import kotlinx.coroutines.launch

class CancelReasonPresenterImpl(
    private val orderInfo: CancelOrderInfo,
    context: Context,
    private val view: CancelReasonPresenter.View
) : AbstractMustLoginPresenter(context, view), CancelReasonPresenter {

    private val orderGuid get() = if (orderInfo.type == 1) orderInfo.passengerJourneyGuid else orderInfo.driverJourneyGuid

    override fun loadCancelReasons() {
        coroutine.launch {
            view.showLoading()
            val response = HitchCommonRepo.getCancelReasonList(CancelReasonListRequest().apply {
                paxOrderGuid = orderInfo.passengerJourneyGuid
                cancleType = orderInfo.type
            }, this@CancelReasonPresenterImpl)
            view.hideLoading()
            response.data?.takeIf { response.isSuccess }?.let { view.showCancelReasonList(it) }
        }
    }

    override fun pullBlack() {
        coroutine.launch {
            val response = HitchPassengerRepo.pullBlack(PaxPullBlackRequest().apply {
                orderGuid = this@CancelReasonPresenterImpl.orderGuid
                driverId = orderInfo.driverId ?: ""
            }, this@CancelReasonPresenterImpl)
            if (response.isSuccess) view.showBlackResult() else view.showError(response.msg ?: "")
        }
    }

    override fun cancelOrder(reason: String, reasonId: Int) {
        coroutine.launch {
            view.showLoading()
            val response = HitchCommonRepo.submitCancelReason(SubmitCancelReasonRequest().apply {
                this.reasonId = reasonId.takeIf { it > 0 }
                userType = orderInfo.type
                orderGuid = this@CancelReasonPresenterImpl.orderGuid
                cancelReason = reason
            }, this@CancelReasonPresenterImpl)
            view.hideLoading()
            if (response.isSuccess) view.finish() else view.showError(response.msg ?: "")
        }
    }

    override fun onExit() {
        view.onReset()
    }
}
