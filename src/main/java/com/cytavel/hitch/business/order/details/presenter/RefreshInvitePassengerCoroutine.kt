/*
 * Fetches the driver's order detail for one driver and passenger journey pair and applies it to a
 * DriverDetailPresenterImpl. A failed response or missing data only hides the loading view. A trip
 * with two or more passengers in a listed package status, with either experiment flag set, opens
 * the pooling page and closes this screen. Otherwise the detail is stored on the presenter,
 * polling and insurance refresh start, the order is shown, a confirm dialog may appear, and
 * tracking and an event follow. It is a suspend function, so callers run it in a coroutine.
 */
package com.cytavel.hitch.business.order.details.presenter

import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.dialog.DriverConfirmPoolingDialog
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitch.event.OrderDriverDetailEvent
import com.cytavel.router.HelloRouter
import org.greenrobot.eventbus.EventBus

/**
 * 刷新邀请乘客后的司机订单详情
 */
internal class RefreshInvitePassengerCoroutine(
    private val driverJourneyGuid: String?, private val passengerJourneyGuid: String?,
    private val presenter: DriverDetailPresenterImpl,
    private val showDriverConfirmDialog: Boolean,
    private val fromTakeOrderOK: Boolean
) {

    suspend fun refreshInvitePassenger() {
        val orderResponse = HitchDriverRepo.driverOrderDetail(
            driverJourneyGuid, passengerJourneyGuid, presenter)
        // Errors leave the presenter's previous detail and polling untouched.
        if (!orderResponse.isSuccess()) {
            presenter.view.hideLoading()
            return
        }

        val orderDetail = orderResponse.getData()

        if (orderDetail == null) {
            presenter.view.hideLoading()
            return
        }
        // 多位乘客且行程状态符合时进入拼单后页面
        val statusList = listOf(10, 20, 30, 40, 50, 60, 70, 80, 90)
        // Example: packageJourneyDetailStatus 30 matches; 0, 95 or null do not.
        val hasPackageStatus = statusList.any { it == orderDetail.packageJourneyDetailStatus }
        // poolFlowPage must be exactly true, since it is compared with true and may be null.
        if (orderDetail.paxJourneys.size >= 2 && hasPackageStatus &&
            (HitchSp.getExperimentSp().intoPackageNewPage ||
                    (HitchSp.getExperimentSp().prePoolSelectReceive && orderDetail.poolFlowPage == true))) {
            HelloRouter.build(presenter.context, "/hitch_driver_pool_after_order")
                .putExtra("driverJourneyGuid", orderDetail.driverJourneyGuid)
                .putExtra("passengerJourneyGuid", orderDetail.paxJourneys.getOrNull(0)?.passengerJourneyGuid
                    ?: "")
                .start()
            // Return after finish, so the presenter is not updated, polling does not start
            // and the event below is not posted.
            presenter.view.finish()
            presenter.view.hideLoading()
            return
        }
        // A null passenger guid is passed as an empty string.
        presenter.handlePaxJourney(orderDetail, passengerJourneyGuid ?: "")

        presenter.driverOrderDetail = orderDetail
        // Converts seconds to milliseconds: a pollDuration of 5 becomes 5000, set before the timer
        // starts.
        presenter.pollDuration = orderDetail.pollDuration * 1000
        presenter.pollOrderTimer.start()
        val driverOrderDetail = presenter.driverOrderDetail
        // Without match info the before type falls back to 0.
        driverOrderDetail?.beforeFromType = presenter.driverMatchInfo?.type ?: 0
        driverOrderDetail?.afterFromType = presenter.afterFromType

        presenter.refreshInsuranceInfo()

        presenter.view.hideLoading()
        presenter.view.showDriverOrderDetail(orderDetail)

        HitchLocationReportManager.startInitReport()
        val peerStatus = orderDetail.peerStatus
        // Example: fromTakeOrderOK true, peerStatus 2 and orderStatus 30 show the dialog;
        // orderStatus 60 or -1 do not, unless showDriverConfirmDialog forces it.
        if (showDriverConfirmDialog || (fromTakeOrderOK && peerStatus == 2 && orderDetail.orderStatus != 60
                    && orderDetail.orderStatus != -1)) {
            val context = presenter.context
            // The dialog needs a fragment manager, so it is skipped when the context is not a
            // FragmentActivity.
            if (context is FragmentActivity) {
                DriverConfirmPoolingDialog.newInstance(orderDetail).show(context.supportFragmentManager)
            }
        }
        presenter.umengUbt()
        // Posted last, after the presenter holds the new detail and the view shows it.
        EventBus.getDefault().post(OrderDriverDetailEvent(orderDetail))
    }
}
