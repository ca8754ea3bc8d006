package com.cytavel.hitch.business.order.cancel.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.cancel.model.api.CancelReasonListRequest
import com.cytavel.hitch.business.model.cancel.model.api.DriverCancelOrderRequest
import com.cytavel.hitch.business.model.cancel.model.api.PreCancelInfoRequest
import com.cytavel.hitch.business.model.cancel.model.api.SubmitCancelReasonRequest
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.cancel.model.entity.CancleReason
import com.cytavel.hitch.business.model.cancel.model.entity.CommonPreCancelInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class CommonOrderCancelPresenterImpl(
    private val orderInfo: CancelOrderInfo,
    context: Context,
    private val view: CommonOrderCancelPresenter.View
) : AbstractMustLoginPresenter(context, view), CommonOrderCancelPresenter {

    private var preCancelInfo: CommonPreCancelInfo? = null
    private val isPassenger get() = orderInfo.type == 1

    override fun fetchPreCancelInfo() {
        coroutine.launch {
            val response = HitchCommonRepo.getPreCancelInfo(PreCancelInfoRequest().apply {
                orderGuid = orderInfo.passengerJourneyGuid
                driverJourneyGuid = orderInfo.driverJourneyGuid
                userType = orderInfo.type
            }, this@CommonOrderCancelPresenterImpl)
            val data = response.data?.takeIf { response.isSuccess }
            preCancelInfo = data
            data?.makeSureCancelTips?.let {
                view.showTips(it)
                view.showRiskText(it.riskPopupText)
            }
            view.onReady()
        }
    }

    override fun fetchCancelReasons() {
        coroutine.launch {
            val response = HitchCommonRepo.getCancelReasonList(CancelReasonListRequest().apply {
                paxOrderGuid = orderInfo.passengerJourneyGuid
                cancleType = orderInfo.type
            }, this@CommonOrderCancelPresenterImpl)
            response.data?.takeIf { response.isSuccess }?.let { view.showCancelReasons(it) }
        }
    }

    override fun getPreCancelInfo(): CommonPreCancelInfo? = preCancelInfo

    override fun openCancelRule() {
        HitchWebStarter.start(context, HitchH5Helper.getServicePageUrl("cancel-rule") + "?userType=${orderInfo.type}")
    }

    override fun cancelOrder(reason: CancleReason?, inputReason: String) {
        val text = if (inputReason.isNotBlank()) inputReason else reason?.content ?: ""
        coroutine.launch {
            view.showLoading()
            val response = if (isPassenger) {
                HitchPassengerRepo.cancelPassengerOrder(orderInfo.passengerJourneyGuid, orderInfo.status, this@CommonOrderCancelPresenterImpl)
            } else {
                HitchDriverRepo.cancelDriverOrder(DriverCancelOrderRequest().apply {
                    status = orderInfo.status
                    driverJourneyGuid = orderInfo.driverJourneyGuid
                    passengerJourneyGuid = orderInfo.passengerJourneyGuid
                    cancelReason = text
                }, this@CommonOrderCancelPresenterImpl)
            }
            view.hideLoading()
            if (!response.isSuccess) {
                view.showError(response.msg ?: getString(R.string.hitch_cancel_fail))
                return@launch
            }
            HitchCommonRepo.submitCancelReason(SubmitCancelReasonRequest().apply {
                reasonId = reason?.reasonId
                userType = orderInfo.type
                orderGuid = if (isPassenger) orderInfo.passengerJourneyGuid else orderInfo.driverJourneyGuid
                cancelReason = text
            })
            EventBus.getDefault().post(RefreshEvent(3))
            view.finish()
        }
    }
}
