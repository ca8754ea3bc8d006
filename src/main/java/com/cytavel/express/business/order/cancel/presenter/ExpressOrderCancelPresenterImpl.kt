/*
 * A presenter for cancelling an express order, acting as either the passenger (orderInfo.type 1)
 * or the driver (type 2). loadCancelTips asks DeliverRepo for pre-cancel data, classifies the case
 * with computeBlameType, then builds the dialog text with buildCancelTips and
 * resolveContinueWaitText. It shows either the server-supplied confirmation tips or the locally
 * built message. confirmCancel then cancels through the repository that matches the role, and on
 * success it opens ExpressCancelReasonActivity. The cancelReasons list is shared between the two
 * calls, so loadCancelTips must succeed first, or an empty list is handed on.
 */
package com.cytavel.express.business.order.cancel.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.express.business.order.cancel.ExpressCancelReasonActivity
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.ExpressDriverCancelRequest
import com.cytavel.express.repo.deliver.model.req.ExpressPreCancelRequest
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.cancel.config.CancelBlameType
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Holds orderInfo for the presenter's whole life and writes to it: confirmCancel sets its
 * cancelReasons just before passing it to the next screen.
 */
class ExpressOrderCancelPresenterImpl(
    var orderInfo: CancelOrderInfo,
    context: Context,
    var view: ExpressOrderCancelPresenter.View) : AbstractMustLoginPresenter(context, view), ExpressOrderCancelPresenter {

    /**
     * Starts empty. It is replaced only when the pre-cancel call succeeds with non-null data, and
     * confirmCancel later copies it into orderInfo.
     */
    private var cancelReasons = ArrayList<String>()

    /**
     * Makes one pre-cancel request and turns the answer into a blame type, two tip strings and the
     * confirm button label. It then shows them through the view.
     */
    override fun loadCancelTips() {
        view.showLoading()
        coroutine.launch {
            val request = ExpressPreCancelRequest()
            // A null journey guid is sent as an empty string rather than skipping the request.
            request.orderGuid = orderInfo.passengerJourneyGuid ?: ""
            request.userType = orderInfo.type
            val response = DeliverRepo.preCancel(request)
            // Loading is hidden before the success check, so a failed or empty response also
            // clears it, but nothing else is shown to the user.
            view.hideLoading()
            if (response.isSuccess) {
                val data = response.data
                // Inside run, data is the innermost receiver, so unqualified names such as
                // timeType, blameAmount and cancelReasonList resolve against it first.
                data?.run {

                    val isPassenger = orderInfo.type == 1
                    // The latecomer code becomes two flags, and only the timeType 3 branch of
                    // computeBlameType reads them. Any other code leaves both false.
                    val latecomerOne = data.latecomer == 1
                    val latecomerTwo = data.latecomer == 2

                    val type = computeBlameType(
                            isPassenger,
                            timeType,
                            orderInfo.isPaid,
                            data.driverValidArrive,
                            latecomerOne,
                            latecomerTwo,
                            data.blameOwnerType)

                    // A null or non-positive amount becomes an empty string. The tip templates
                    // then get "" substituted, while a positive amount is formatted and the
                    // currency unit appended.
                    val cancelAmount: String = (blameAmount?.toInt() ?: 0).run {
                        if (this > 0) {
                            formatMoney(this) + getString(R.string.hitch_RMB_unit)
                        } else {
                            ""
                        }
                    }
                    val (tip1, tip2) = buildCancelTips(type,
                            orderInfo.numberOfCancellations,
                            orderInfo.maximumCancellations,
                            cancelAmount)
                    val confirmBtnText = resolveContinueWaitText(type)
                    // A null reason list is stored as an empty list, so confirmCancel never passes
                    // null.
                    cancelReasons = cancelReasonList ?: ArrayList()
                    val ccInfo = data.makeSureCancelTips
                    // The server's tips win only when present with a non-empty title; otherwise
                    // the locally built tips and button text are shown.
                    if (ccInfo == null) {
                        view.showMessage(tip1, tip2, confirmBtnText)
                    } else {
                        if (ccInfo.title.isEmpty()) {
                            view.showMessage(tip1, tip2, confirmBtnText)
                        } else {
                            view.showCancelTips(ccInfo)
                        }
                    }

                }
            }
        }
    }

    /**
     * Maps the order state to one enum case; blameOwnerType is accepted but not read. Example:
     * timeType 3, paid, arriveState 0, latecomer 2, driver yields BLAME_TYPE_16. The same inputs
     * for a passenger yield BLAME_TYPE_15.
     */
    private fun computeBlameType(
            isPassenger: Boolean,
            timeType: Int,
            isPaid: Boolean,
            arriveState: Int,
            latecomerOne: Boolean,
            latecomerTwo: Boolean,
            blameOwnerType: Int): CancelBlameType {
        when (timeType) {
            1 -> {
                return if (isPassenger)
                    CancelBlameType.BLAME_TYPE_1
                else
                    CancelBlameType.BLAME_TYPE_2
            }
            // Payment is checked before arrival state, so an unpaid order never reaches the
            // arrival checks.
            2 -> {
                if (!isPaid)
                    return if (isPassenger)
                        CancelBlameType.BLAME_TYPE_3
                    else
                        CancelBlameType.BLAME_TYPE_4

                if (arriveState == 0 && isPassenger)
                    return CancelBlameType.BLAME_TYPE_5
                if (arriveState == 0 && !isPassenger)
                    return CancelBlameType.BLAME_TYPE_6

                if (arriveState == 1 && isPassenger)
                    return CancelBlameType.BLAME_TYPE_7
                if (arriveState == 1 && !isPassenger)
                    return CancelBlameType.BLAME_TYPE_8

                if (arriveState == 2 && isPassenger)
                    return CancelBlameType.BLAME_TYPE_9
                if (arriveState == 2 && !isPassenger)
                    return CancelBlameType.BLAME_TYPE_10
            }
            // The latecomer flags split only two cases here. At arriveState 0, latecomerTwo
            // decides for both roles; at arriveState 1, latecomerOne decides for the driver only.
            3 -> {
                if (!isPaid)
                    return if (isPassenger)
                        CancelBlameType.BLAME_TYPE_11
                    else
                        CancelBlameType.BLAME_TYPE_12

                if (arriveState == 0 && !latecomerTwo && isPassenger)
                    return CancelBlameType.BLAME_TYPE_13
                if (arriveState == 0 && !latecomerTwo && !isPassenger)
                    return CancelBlameType.BLAME_TYPE_14

                if (arriveState == 0 && latecomerTwo && isPassenger)
                    return CancelBlameType.BLAME_TYPE_15
                if (arriveState == 0 && latecomerTwo && !isPassenger)
                    return CancelBlameType.BLAME_TYPE_16

                if (arriveState == 1 && isPassenger)
                    return CancelBlameType.BLAME_TYPE_17
                if (arriveState == 1 && latecomerOne && !isPassenger)
                    return CancelBlameType.BLAME_TYPE_18
                if (arriveState == 1 && !latecomerOne && !isPassenger)
                    return CancelBlameType.BLAME_TYPE_19

                if (arriveState == 2 && isPassenger)
                    return CancelBlameType.BLAME_TYPE_20
                if (arriveState == 2 && !isPassenger)
                    return CancelBlameType.BLAME_TYPE_21
            }
            4 -> {
                return if (isPassenger)
                    CancelBlameType.BLAME_TYPE_22
                else
                    CancelBlameType.BLAME_TYPE_23
            }
        }
        // Reached for any timeType other than 1 to 4, and from branches 2 and 3 when arriveState
        // is not 0, 1 or 2.
        return CancelBlameType.BLAME_TYPE_0
    }

    /**
     * Picks the short continue-wait label for the fifteen listed cases. Any other value, such as
     * BLAME_TYPE_0, 6, 7, 12, 14, 16, 17, 22 or 23, gets the full label.
     */
    private fun resolveContinueWaitText(type: CancelBlameType): String {
        return when (type) {
            CancelBlameType.BLAME_TYPE_1, CancelBlameType.BLAME_TYPE_2,
            CancelBlameType.BLAME_TYPE_3, CancelBlameType.BLAME_TYPE_4,
            CancelBlameType.BLAME_TYPE_5, CancelBlameType.BLAME_TYPE_8,
            CancelBlameType.BLAME_TYPE_9, CancelBlameType.BLAME_TYPE_10,
            CancelBlameType.BLAME_TYPE_11, CancelBlameType.BLAME_TYPE_13,
            CancelBlameType.BLAME_TYPE_15, CancelBlameType.BLAME_TYPE_18,
            CancelBlameType.BLAME_TYPE_19, CancelBlameType.BLAME_TYPE_20,
            CancelBlameType.BLAME_TYPE_21 -> getString(R.string.hitch_cancel_continue_wait_mini)
            else -> getString(R.string.hitch_cancel_continue_wait)
        }
    }

    // type : tip1 tip2
    private fun buildCancelTips(
            type: CancelBlameType,
            cancelCount: Int,
            maxCancelCount: Int,
            amount: String): Pair<String, String> {
        // Both tips default to empty, so BLAME_TYPE_0 or any case the when does not list returns
        // ("", "").
        var tip1 = ""
        var tip2 = ""

        // Every candidate string is resolved up front even though only two of them end up in the
        // result.
        val pleaseContactDriverBeforCancel = getString(R.string.hitch_please_contact_driver_befor_cancel)
        val pleaseContactDriverBeforCancel1 = getString(R.string.hitch_please_contact_driver_full_befor_cancel)
        val pleaseContactPassengerBeforCancel = getString(R.string.hitch_please_contact_passenger_befor_cancel)
        val pleaseContactPassengerBeforCancel1 = getString(R.string.hitch_please_contact_passenger_full_befor_cancel)
        val iscoming = getString(R.string.hitch_driver_iscoming_please_contact_him)
        val isWating = getString(R.string.hitch_passenger_is_wating_your_coming_please_contact_him)
        val leaveButHasArrived = getString(R.string.hitch_driver_has_arrived_to_wait_you)
        val passengerUpChange = getString(R.string.hitch_please_contact_passenger_if_your_route_is_change)
        val plsDiscussTime = getString(R.string.hitch_please_contact_driver_to_discuss_time)
        val plsDiscussTime1 = getString(R.string.hitch_please_contact_passenger_to_discuss_time)
        val waitPassengerMinites = getString(R.string.hitch_please_wait_passenger_minites)
        val passengerUpChange1 = getString(R.string.hitch_please_contact_passenger_if_your_route_is_change_arrive)
        // With a count above zero, both count and limit are formatted in, e.g. count 2, max 3
        // gives arguments (2, 3). With zero, the "none today" variant takes only the limit.
        val cancelTimes = if (cancelCount > 0) {
            getString(R.string.hitch_you_have_canceled_many_times, cancelCount, maxCancelCount)
        } else {
            getString(R.string.hitch_you_have_canceled_many_times_empty_today, maxCancelCount)
        }
        // Three templates embed the amount string, which may be empty when there is no charge.
        val cancelTips = getString(R.string.hitch_is_your_blame_to_cancel_you_will_pay, amount)
        val cancelPenalty = getString(R.string.hitch_you_are_late_will_pay, amount)
        val cancelTips1 = getString(R.string.hitch_cancel_will_affect_his_route_please_contact_him, amount)
        // driver cancel times tip
        val cancelTimes1 = if (cancelCount > 0) {
            getString(R.string.hitch_you_have_canceled_many_times_driver, cancelCount, maxCancelCount)
        } else {
            getString(R.string.hitch_you_have_canceled_many_times_empty_today_driver, maxCancelCount)
        }

        // Passenger cases take cancelTimes and driver cases take cancelTimes1 whenever a count tip
        // is used. The other cases take one of the amount-bearing tips instead.
        when (type) {
            CancelBlameType.BLAME_TYPE_1 -> {
                tip1 = pleaseContactDriverBeforCancel
                tip2 = cancelTimes
            }
            CancelBlameType.BLAME_TYPE_2 -> {
                tip1 = pleaseContactPassengerBeforCancel
                tip2 = cancelTimes1
            }
            CancelBlameType.BLAME_TYPE_3 -> {
                tip1 = iscoming
                tip2 = cancelTimes
            }
            CancelBlameType.BLAME_TYPE_4 -> {
                tip1 = isWating
                tip2 = cancelTimes1
            }
            CancelBlameType.BLAME_TYPE_5 -> {
                tip1 = iscoming
                tip2 = cancelTips
            }
            CancelBlameType.BLAME_TYPE_6 -> {
                tip1 = isWating
                tip2 = cancelTips
            }
            CancelBlameType.BLAME_TYPE_7 -> {
                tip1 = leaveButHasArrived
                tip2 = cancelTips
            }
            CancelBlameType.BLAME_TYPE_8 -> {
                tip1 = passengerUpChange
                tip2 = cancelTips
            }
            CancelBlameType.BLAME_TYPE_9 -> {
                tip1 = iscoming
                tip2 = cancelTimes
            }
            CancelBlameType.BLAME_TYPE_10 -> {
                tip1 = passengerUpChange
                tip2 = cancelTips
            }
            CancelBlameType.BLAME_TYPE_11 -> {
                tip1 = iscoming
                tip2 = cancelTimes
            }
            CancelBlameType.BLAME_TYPE_12 -> {
                tip1 = isWating
                tip2 = cancelTimes1
            }
            CancelBlameType.BLAME_TYPE_13 -> {
                tip1 = iscoming
                tip2 = cancelTips
            }
            CancelBlameType.BLAME_TYPE_14 -> {
                tip1 = isWating
                tip2 = cancelTips
            }
            CancelBlameType.BLAME_TYPE_15 -> {
                tip1 = plsDiscussTime
                tip2 = cancelTimes
            }
            CancelBlameType.BLAME_TYPE_16 -> {
                tip1 = isWating
                tip2 = cancelPenalty
            }
            CancelBlameType.BLAME_TYPE_17 -> {
                tip1 = leaveButHasArrived
                tip2 = cancelTips
            }
            CancelBlameType.BLAME_TYPE_18 -> {
                tip1 = plsDiscussTime1
                tip2 = cancelTimes1
            }
            CancelBlameType.BLAME_TYPE_19 -> {
                tip1 = waitPassengerMinites
                tip2 = cancelTips1
            }
            CancelBlameType.BLAME_TYPE_20 -> {
                tip1 = iscoming
                tip2 = cancelTimes
            }
            CancelBlameType.BLAME_TYPE_21 -> {
                tip1 = passengerUpChange1
                tip2 = cancelTips
            }
            CancelBlameType.BLAME_TYPE_22 -> {
                tip1 = pleaseContactDriverBeforCancel1
                tip2 = cancelTimes
            }
            CancelBlameType.BLAME_TYPE_23 -> {
                tip1 = pleaseContactPassengerBeforCancel1
                tip2 = cancelTimes1
            }
            else -> { }
        }

        // tip1 is the headline and tip2 the count or charge line, in the order loadCancelTips
        // destructures them.
        return Pair(tip1, tip2)

    }

    /**
     * Fetches a masked number for this journey, sending role 1 for a passenger and 2 otherwise. A
     * successful empty number shows a toast, while a failed call only hides the loading indicator.
     */
    private fun requestVirtualMobile() {
        view.showLoading()
        coroutine.launch {
            val response = HitchCommonRepo.getVirtualMobile(orderInfo.passengerJourneyGuid ?: "",
                    if (orderInfo.type == 1) 1 else 2)
            view.hideLoading()
            if (response.isSuccess) {
                if (response.data.isNotEmpty()) {
                    VehicleSystemActivityDelegate.callPhone(context, response.data)
                } else {
                    HMUIToast.toast(context, getString(R.string.hitch_virtual_phone_error))
                }
            }
        }
    }

    /**
     * An empty number means the other party's real number is not available, so a virtual one is
     * requested instead.
     */
    override fun callPhone(phoneNum: String) {
        if (phoneNum.isEmpty()) {
            requestVirtualMobile()
        } else {
            VehicleSystemActivityDelegate.callPhone(context, phoneNum)
        }
    }

    /**
     * Continuing to wait simply closes the cancel screen without any request.
     */
    override fun keepWaiting() {
        view.finish()
    }

    /**
     * Loading is shown before the role check. Each branch hides it when its request returns.
     */
    override fun confirmCancel() {
        view.showLoading()
        if (orderInfo.type == 1) {
            coroutine.launch {
                // Passes this presenter as the callback. On failure, this branch only hides
                // loading and shows no error.
                val response = HitchPassengerRepo.cancelPassengerOrder(
                        orderInfo.passengerJourneyGuid ?: "",
                        orderInfo.status ?: -1,
                        callback = this@ExpressOrderCancelPresenterImpl)
                view.hideLoading()
                if (response.isSuccess) {
                    // The reasons from loadCancelTips are attached before the reason screen
                    // starts, since that screen receives this orderInfo.
                    orderInfo.cancelReasons = cancelReasons
                    ExpressCancelReasonActivity.start(context, orderInfo)
                    view.finish()
                }
            }
        } else if (orderInfo.type == 2) {
            coroutine.launch {
                val request = ExpressDriverCancelRequest()
                request.passengerJourneyGuid = orderInfo.passengerJourneyGuid ?: ""
                request.driverJourneyGuid = orderInfo.driverJourneyGuid ?: ""
                // A null status is sent as -1, matching the passenger branch.
                request.status = orderInfo.status ?: -1
                // This path always sends driverReject as false.
                request.driverReject = false
                val response = DeliverRepo.cancelByDriver(request)
                view.hideLoading()
                if (response.isSuccess) {
                    // Posts RefreshEvent(3) on the default EventBus before leaving, so subscribers
                    // can refresh. The passenger branch posts nothing.
                    EventBus.getDefault().post(RefreshEvent(3))
                    orderInfo.cancelReasons = cancelReasons
                    ExpressCancelReasonActivity.start(context, orderInfo)
                    view.finish()

                } else {
                    // A driver cancel failure shows the server's message and keeps the screen
                    // open.
                    view.showError(response.msg)
                }
            }
        }
    }
}
