/*
 * Backs the driver's order-info page with two switchable modes, automatic order taking and order
 * trusteeship, each of which can be opened, modified and closed through HitchDriverRepo. The
 * page's request action goes to requestOrderInfo, which fetches the pre-judgement once, classifies
 * it with resolveAutoOrderState, and loads whichever mode's detail applies. Each open, modify and
 * close call reports progress to the dialog's callback as 1 before the request, 2 on success and
 * -1 on failure, and tells the UI by submitting single events. The calls that return code 10000
 * start face authentication and re-run themselves on success. All requests are keyed by
 * journeyGuid and the shared fields the hosting screen fills in before acting.
 */
package com.cytavel.hitch.business.match.newDriver.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.newDriver.model.uistate.OrderInfoState
import com.cytavel.hitch.business.match.newDriver.ui.action.OrderInfoUIAction
import com.cytavel.hitch.business.match.newDriver.ui.event.OrderInfoUISingleEvent
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.driver.PrePassiveReceiveResponse
import com.cytavel.hitch.business.model.match.model.entity.AutoReceiveDetail
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipDetailConfig
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * Fields are public and mutable so the host can fill them before dispatching actions; the
 * coroutines launched here read them when they run, not when they are launched.
 */
class OrderInfoVM(application: Application) : MVIAndroidViewModel<OrderInfoState, OrderInfoUIAction, OrderInfoUISingleEvent>(application) {
    //跟顺风车相关的类型
    var type: Int = 0
    // 司机信息
    var matchDriverInfo: MatchDriverInfo? = null
    //自动接单标识是否开启
    var autoReplyFlag = false
    //匹配列表接口返回数据
    var matchOrderList: DriverMatchOrderList? = null
    //信息流首页接口返回数据
    var discoveryItem: HitchDiscoveryItem? = null
    //主栈的pageKey
    var pageKey: String? = null
    //主下单项的起点坐标
    var startAddr: HitchRouteAddr? = null
    //主下单项的终点坐标
    var endAddr: HitchRouteAddr? = null
    //预判信息
    var prePassiveResponse: PrePassiveReceiveResponse? = null
    /**
     * Latest trusteeship detail from getOrderTrusteeshipDetail; its type being 1 is what the UI is
     * told as the trusteeship-open flag.
     */
    var trusteeshipConfig: OrderTrusteeshipDetailConfig? = null
    // 自动接单详情
    var autoReceiveDetail: AutoReceiveDetail? = null
    /**
     * Read by resolveAutoOrderState and refreshAutoTakeOrderDetail; for type 4 the auto button is
     * shown regardless of this flag.
     */
    var autoTakingEnabled = false
    // 自动接单条件
    var autoReceiveCondition: AutoReceiveCondition? = null
    /**
     * This field and the next are only set when opening returns code 338, so
     * retryOpenAutoTakeOrder can replay the same request after the web page.
     */
    var autoTakeDialog: AutoTakeOrderDialog? = null
    var autoTakeCallback: AutoTakeOrderDialog.LoadingStatusCallback? = null
    /**
     * Passed as the journey key to every repository call in this class, so it must be set before
     * any request action is dispatched.
     */
    var journeyGuid = ""

    /** The page's entry (its list type), as tracked under "source". */
    val source: String get() = type.toString()
    var routeGuid = ""
    var orderGuid = ""

    var pageNum = 1
    var pageSize = 1

    /**
     * Returns the OrderInfoState singleton; UI updates from this view model go out as single
     * events rather than state changes.
     */
    override fun initState(): OrderInfoState {
        return OrderInfoState
    }

    /**
     * Only the order-info request action is handled; its isLoadMore flag decides whether the
     * auto-mode details are reloaded.
     */
    override fun handleAction(action: OrderInfoUIAction) {
        when(action){
            is OrderInfoUIAction.OrderInfoRequestAction -> {
                // 执行预判接口，拿到乘客类型
                requestOrderInfo(action.isLoadMore)
            }
        }
    }

    /**
     * 打开自动抢单请求
     * @param context
     * @param condition 自动抢单条件
     * @param dialog 自动抢单弹窗
     * @param callback 自动抢单回调，用于显示Loading
     */
    fun openAutoTakeOrder(
        context: Context,
        condition: AutoReceiveCondition,
        dialog: AutoTakeOrderDialog,
        callback: AutoTakeOrderDialog.LoadingStatusCallback,
    ) {
        // The loading status is reported synchronously before the coroutine starts, so the dialog
        // shows progress even if the request is slow to begin.
        callback.callback(1)
        viewModelScope.launch {
            // Type 4 maps to source type "1", every other type to "0"; closeAutoTakeOrder,
            // modifyAutoTakeOrder and refreshAutoTakeOrderDetail use the same mapping.
            val sourceType = if (type == 4) "1" else "0"
            val response = HitchDriverRepo.openAutoReceiveRequest(
                condition.hitchRate,
                condition.seatCount,
                condition.acceptTime,
                journeyGuid,
                sourceType,
                "",
                condition.weeks,
                condition.phoneNotice,
                condition.acceptStartTime,
                condition.acceptEndTime
            )
            // On success the dialog gets status 2, the detail is refreshed with the open flag set
            // to true and the dialog is dismissed.
            if (response.isSuccess()) {
                changeStatusSuccess(dialog, callback, true)
            } else {
                when (response.code) {
                    // Code 338 carries a URL in msg; the condition, dialog and callback are
                    // stashed first so that retryOpenAutoTakeOrder can resend after the web page,
                    // and an empty msg falls back to a toast.
                    338 -> {
                        val url = response.msg
                        if (!url.isNullOrEmpty()) {
                            autoReceiveCondition = condition
                            autoTakeDialog = dialog
                            autoTakeCallback = callback
                            HitchWebStarter.start(context, url)
                        } else {
                            submitSingleEvent(OrderInfoUISingleEvent.ToastEvent("开启自动抢单失败，请稍后再试"))
                        }
                    }
                    // Code 10000 passes msg to face authentication; the callback is left in its
                    // loading state here and the listener below settles it.
                    10000 -> {
                        HitchFaceAuthManager.startFaceAuth(context, response.msg, object : IFaceAuth.OnAuthListener {
                                override fun onAuthFail(errCode: String?, errMsg: String?) {
                                    callback.callback(-1)
                                    submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(
                                            errMsg.takeIf { !it.isNullOrEmpty() }
                                                ?: context.getString(R.string.hitch_face_auth_fail)
                                        ))
                                }
                                // After a successful check the whole open call runs again with the
                                // same arguments, which also sends status 1 and logs the click
                                // again.
                                override fun onAuthSuccess(data: AuthSuccessData?) {
                                    submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(
                                            context.getString(R.string.hitch_srrz_success)
                                        ))
                                    openAutoTakeOrder(context, condition, dialog, callback)
                                }
                        })
                    }
                    else -> {
                        submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(response.msg ?: ""))
                    }
                }
                // Every failure except 10000 ends the loading state here, including 338, even
                // though a web page may have been opened.
                if (response.code != 10000) {
                    callback.callback(-1)
                }
            }
            // Logged after every response, success or not, with the server code and message.
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_OPENAUTORECEIVE,
                "code" to response.code.toString(),
                "errorMessage" to (response.msg ?: "")
            )
        }

        // The click is logged as soon as the request is launched, without waiting for the
        // response, so it records the attempt rather than the outcome.
        val trackParams = buildAutoReceiveTrackParams(condition)
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIVER_OPEN_AUTO_REPLY,
            trackParams
        )
    }

    /**
     * Does nothing unless all three values from an earlier 338 response are present; they are not
     * cleared afterwards, so a later call resends the last stashed condition.
     */
    fun retryOpenAutoTakeOrder(context: Context) {
        if (autoReceiveCondition != null && autoTakeCallback != null && autoTakeDialog != null) {
            openAutoTakeOrder(
                context,
                autoReceiveCondition!!,
                autoTakeDialog!!,
                autoTakeCallback!!
            )
        }
    }

    /**
     * Same flow as openAutoTakeOrder but for trusteeship: no 338 branch and no tracking, and
     * status 1 is sent from inside the coroutine.
     */
    fun openOrderTrusteeship(
        context: Context,
        condition: OrderTrusteeshipCondition,
        dialog: OrderTrusteeshipDialog,
        callback: OrderTrusteeshipDialog.LoadingStatusCallback,
    ) {
        viewModelScope.launch {
            callback.callback(1)
            val result = HitchDriverRepo.openOrderTrusteeship(
                journeyGuid,
                condition.acceptTime,
                condition.acceptStartTime,
                condition.acceptEndTime,
                condition.startDistance,
                condition.endDistance,
                condition.hitchRate,
                condition.poolType,
                condition.highWayFee
            )
            if (result.isSuccess()) {
                changeOrderTrusteeshipStatusSuccess(dialog, callback, true)
            } else {
                when (result.code) {
                    // As in the auto-take flow, 10000 hands msg to face authentication and a
                    // successful check re-runs this method.
                    10000 -> {
                        HitchFaceAuthManager.startFaceAuth(context,result.msg,object : IFaceAuth.OnAuthListener{
                                override fun onAuthFail(errCode: String?, errMsg: String?) {
                                    callback.callback(-1)
                                    submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(
                                            errMsg.takeIf { !it.isNullOrEmpty() }
                                                ?: context.getString(R.string.hitch_face_auth_fail)
                                        ))
                                }
                                override fun onAuthSuccess(data: AuthSuccessData?) {
                                    submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(
                                            context.getString(R.string.hitch_srrz_success)
                                        ))
                                    openOrderTrusteeship(context, condition, dialog, callback)
                                }
                        })
                    }
                    else -> {
                        submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(result.msg ?: ""))
                    }
                }
                // Non-10000 failures end loading here after the toast; the 10000 case is settled
                // by the auth listener.
                if (result.code != 10000) {
                    callback.callback(-1)
                }
            }
        }
    }

    /**
     * 关闭自动抢单接口
     * @param dialog 自动抢单浮层
     * @param callback 请求状态
     */
    fun closeAutoTakeOrder(dialog: AutoTakeOrderDialog, callback: AutoTakeOrderDialog.LoadingStatusCallback) {
        // Closing reuses the type-to-source mapping and passes an empty third argument, as the
        // open and detail calls do.
        callback.callback(1)
        val autoType = if (type == 4) "1" else "0"
        viewModelScope.launch {
            val result = HitchDriverRepo.closeDriverAutoReceive(
                journeyGuid,
                autoType,
                ""
            )
            // A successful close refreshes with the open flag false; a failed close only reports
            // -1, with no toast.
            if (result.isSuccess()) {
                changeStatusSuccess(dialog, callback, false)
            } else {
                callback.callback(-1)
            }
        }
    }

    /**
     * Unlike closeAutoTakeOrder, a failure here also toasts the server message.
     */
    fun closeOrderTrusteeship(dialog: OrderTrusteeshipDialog, callback: OrderTrusteeshipDialog.LoadingStatusCallback) {
        viewModelScope.launch {
            callback.callback(1)
            val result = HitchDriverRepo.closeOrderTrusteeship(journeyGuid)

            if (result.isSuccess()) {
                // Success passes false so the UI first shows trusteeship closed before the
                // refreshed detail arrives.
                changeOrderTrusteeshipStatusSuccess(dialog, callback, false)
            } else {
                submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(result.msg ?: ""))
                callback.callback(-1)
            }
        }
    }

    /**
     * Builds the parameter map for the auto-reply click logs; for example type 1 with
     * autoReplyFlag true gives source "0", type 4 gives "2", and type 3 gives "-1".
     */
    fun buildAutoReceiveTrackParams(condition: AutoReceiveCondition): HashMap<String, String> {
        val sourceString = when(type) {
            1 -> if(autoReplyFlag) "0" else "1"
            4 -> "2"
            else-> "-1"
        }
        val trackParams = hashMapOf<String, String>()
        trackParams["driv_journey_guid"] = journeyGuid
        // Route guid and status are fixed values here whatever the condition holds.
        trackParams["driv_route_guid"] = ""
        trackParams["auto_reply_status"] = "0"
        trackParams["source"] = sourceString

        trackParams["auto_reply_hitch_rate"] = condition.hitchRate.toString()
        trackParams["auto_reply_seat_num"] = condition.seatCount.toString()
        trackParams["if_auto_reply_remind"] = condition.phoneNotice
        // A time window is logged only when both bounds are non-empty, for example start and end
        // of "08:00" and "09:00"; if either is empty, acceptTime goes under the buffer-time key
        // instead.
        if (condition.acceptStartTime.isNotEmpty() && condition.acceptEndTime.isNotEmpty()) {
            trackParams["auto_reply_earliest_time"] = condition.acceptStartTime
            trackParams["auto_reply_latest_time"] = condition.acceptEndTime
        } else {
            trackParams["auto_reply_buffer_time"] = condition.acceptTime.toString()
        }
        return trackParams
    }

    /**
     * Mirrors openAutoTakeOrder for an already-open setting but has no 338 branch and logs the
     * edit click instead of the open click.
     */
    fun modifyAutoTakeOrder(
        context: Context,
        condition: AutoReceiveCondition,
        dialog: AutoTakeOrderDialog,
        callback: AutoTakeOrderDialog.LoadingStatusCallback,
    ) {
        callback.callback(1)
        val autoType = if (type == 4) "1" else "0"
        viewModelScope.launch {
            val result = HitchDriverRepo.modifyAutoReceiveRequest(
                condition.hitchRate,
                condition.seatCount,
                condition.acceptTime,
                journeyGuid,
                autoType,
                "",
                condition.weeks,
                condition.phoneNotice,
                condition.acceptStartTime,
                condition.acceptEndTime
            )
            // A successful modify refreshes with the open flag true, the same as opening.
            if (result.isSuccess()) {
                changeStatusSuccess(dialog, callback, true)
            } else {
                val code = result.code
                if (code == 10000) {
                    HitchFaceAuthManager.startFaceAuth(context, result.msg, object : IFaceAuth.OnAuthListener{
                            override fun onAuthFail(errCode: String?, errMsg: String?) {
                                callback.callback(-1)
                                submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(
                                        errMsg.takeIf { !it.isNullOrEmpty() }
                                            ?: context.getString(R.string.hitch_face_auth_fail)
                                    ))
                            }
                            override fun onAuthSuccess(data: AuthSuccessData?) {
                                submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(
                                        context.getString(R.string.hitch_srrz_success)
                                    ))
                                // On face auth success this re-runs modifyAutoTakeOrder with the
                                // same arguments.
                                modifyAutoTakeOrder(context, condition, dialog, callback)
                            }
                    })
                } else {
                    submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(result.msg ?: ""))
                }
                // As in the open path, loading is ended here unless face authentication took over.
                if (result.code != 10000) {
                    callback.callback(-1)
                }
            }
        }

        // 埋点
        val trackParams = buildAutoReceiveTrackParams(condition)
        HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_DRIVER_EDIT_AUTO_REPLY,
                trackParams
        )
    }

    /**
     * Trusteeship counterpart of modifyAutoTakeOrder, sending status 1 from inside the coroutine
     * and with no tracking.
     */
    fun modifyOrderTrusteeship(
        context: Context,
        condition: OrderTrusteeshipCondition,
        dialog: OrderTrusteeshipDialog,
        callback: OrderTrusteeshipDialog.LoadingStatusCallback
    ) {
        viewModelScope.launch {
            callback.callback(1)
            val result = HitchDriverRepo.modifyOrderTrusteeship(
                journeyGuid,
                condition.acceptTime,
                condition.acceptStartTime,
                condition.acceptEndTime,
                condition.startDistance,
                condition.endDistance,
                condition.hitchRate,
                condition.poolType,
                condition.highWayFee
            )
            if (result.isSuccess()) {
                changeOrderTrusteeshipStatusSuccess(dialog, callback, true)
            } else {
                val code = result.code
                if (code == 10000) {
                    HitchFaceAuthManager.startFaceAuth(context, result.msg, object : IFaceAuth.OnAuthListener{
                            override fun onAuthFail(errCode: String?, errMsg: String?) {
                                callback.callback(-1)
                                submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(
                                        errMsg.takeIf { !it.isNullOrEmpty() }
                                            ?: context.getString(R.string.hitch_face_auth_fail)
                                    ))
                            }
                            // A successful face check shows the success toast and sends the same
                            // modification again.
                            override fun onAuthSuccess(data: AuthSuccessData?) {
                                submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(context.getString(R.string.hitch_srrz_success) ?: ""))
                                modifyOrderTrusteeship(context, condition, dialog, callback)
                            }
                    })
                } else {
                    submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(result.msg ?: ""))
                }
                // Ends the loading state for every failure other than 10000.
                if (result.code != 10000) {
                    callback.callback(-1)
                }
            }
        }
    }

    /**
     * 自动抢单模式映射
     * @param mode 自动抢单模式
     * @return 映射后的模式
     */
    fun mapAutoReceiveType(mode: Int): Int {
        // For example mode 3 maps to 2; any mode outside 2 to 4, including 1 or negative values,
        // maps to 0.
        return when (mode) {
            2 -> 1
            3 -> 2
            4 -> 3
            else -> 0
        }
    }

    /**
     * Sends the button event twice: once at once with the caller's open flag so the UI updates
     * without waiting, then again with the flag the server reports.
     */
    fun refreshAutoTakeOrderDetail(hasReceiveOpen: Boolean) {
        // 检查是否开启自动抢单
        val autoReceiveType = if (type == 4) "1" else "0"
        // With type 4 the button is always shown; otherwise autoTakingEnabled decides.
        val showAutoBtn = if (type == 4) true else autoTakingEnabled
        submitSingleEvent(
            OrderInfoUISingleEvent.ShowAutoTakingOrderBtnEvent(
                showAutoBtn,
                hasReceiveOpen
            )
        )
        viewModelScope.launch {
            // Not cancelled if called again, so two quick refreshes can submit events in the order
            // their responses arrive.
            val response = HitchDriverRepo.getDriverAutoReceiveDetail(journeyGuid, autoReceiveType, "")
            if (response.isSuccess()) {
                autoReceiveDetail = response.data
                autoReceiveDetail?.apply {
                    // The detail's seat limit is overwritten with the match list's free seats, or
                    // 0 when no list is loaded, before the UI sees it.
                    driverMaxSeatCount = matchOrderList?.freeSeat ?: 0
                }
                submitSingleEvent(
                    OrderInfoUISingleEvent.ShowAutoTakingOrderBtnEvent(
                        showAutoBtn,
                        autoReceiveDetail != null && autoReceiveDetail!!.hasReceiveOpen
                    )
                )
            } else {
                // A failed fetch reports auto taking as not open while keeping the previously
                // stored autoReceiveDetail.
                submitSingleEvent(
                    OrderInfoUISingleEvent.ShowAutoTakingOrderBtnEvent(
                        showAutoBtn,
                        false
                    )
                )
            }
        }
    }

    /**
     * Shared success step for the open, modify and close auto-take calls; isAuto is the open flag
     * shown before the refreshed detail arrives.
     */
    private fun changeStatusSuccess(
        dialog: AutoTakeOrderDialog,
        status: AutoTakeOrderDialog.LoadingStatusCallback,
        isAuto: Boolean
    ) {
        status.callback(2)
        refreshAutoTakeOrderDetail(isAuto)

        // The dismiss is launched in viewModelScope, so it is skipped if the view model has
        // already been cleared.
        viewModelScope.launch {
            dialog.dismiss()
        }
    }

    /**
     * Same success step for trusteeship, refreshing the trusteeship view instead of the auto-take
     * button.
     */
    private fun changeOrderTrusteeshipStatusSuccess(
        dialog: OrderTrusteeshipDialog,
        status: OrderTrusteeshipDialog.LoadingStatusCallback,
        isAuto: Boolean
    ) {
        status.callback(2)
        refreshOrderTrusteeshipDetail(isAuto)
        viewModelScope.launch {
            dialog.dismiss()
        }
    }

    /**
     * Returns 0 when auto taking is enabled and the match list's source type is not 1; otherwise
     * the pre-judgement type, or -1 when there is none. For example enabled with source type 1 and
     * pre-judgement type 2 gives 2, and not enabled with pre-judgement type 1 gives 1.
     */
    fun resolveAutoOrderState(): Int {
        val isConfigOrder = matchOrderList?.sourceType == 1
        val isOpenAutoReceive = autoTakingEnabled && !isConfigOrder
        if (isOpenAutoReceive) return 0
        // Both cases here return the same value as the final line, so the result is the
        // pre-judgement type whenever the first check fails.
        if (prePassiveResponse?.type == 0 || prePassiveResponse?.type == 2) {
            if (autoTakingEnabled) return prePassiveResponse!!.type!!
        }
        return prePassiveResponse?.type ?: -1
    }

    /**
     * The three checks below are independent ifs on one computed state, so for a given call at
     * most one of the branches runs, and load-more calls only reach the -1 branch.
     */
    private fun requestOrderInfo(isLoadMore: Boolean){
        viewModelScope.launch {
            // The pre-judgement is fetched once and kept; it is requested only when the start
            // address has a non-empty city code, and a null data result means it is requested
            // again on the next call.
            if (prePassiveResponse == null) {
                val cityCode = startAddr?.cityCode?.takeIf { it.isNotEmpty() }
                if (cityCode != null) {
                    prePassiveResponse = HitchDriverRepo.prePassiveReceive(
                            cityCode,
                            matchDriverInfo?.driverGuid
                        ).data
                }
            }
            val autoOrderState = resolveAutoOrderState()
            // States 0 and 2 load the auto-receive detail with source type "0"; the stored detail
            // is replaced even on failure, but the event is sent only when the call succeeded with
            // data.
            if (!isLoadMore && (autoOrderState == 0 || autoOrderState == 2)) {
                val autoDetail = HitchDriverRepo.getDriverAutoReceiveDetail(journeyGuid, "0", "")
                autoReceiveDetail = autoDetail.data
                if (autoDetail.isSuccess() && autoDetail.data != null) {
                    submitSingleEvent(
                        OrderInfoUISingleEvent.ShowAutoTakingOrderBtnEvent(autoTakingEnabled, autoDetail.data!!.hasReceiveOpen)
                    )
                }
            }

            // State 1 loads the trusteeship detail for the driver's start and end positions and
            // reports trusteeship open only when the response succeeded with data whose type is 1.
            if (!isLoadMore && autoOrderState == 1){
                val startRouteAddress = HitchRouteAddr.toRouteAddress(matchDriverInfo?.driverStartPos)
                val endRouteAddress = HitchRouteAddr.toRouteAddress(matchDriverInfo?.driverEndPos)
                val configResult = HitchDriverRepo.getOrderTrusteeshipDetail(journeyGuid, startRouteAddress, endRouteAddress)
                trusteeshipConfig = configResult.data

                val isAutoOpen = if (configResult.isSuccess() && configResult.data != null) {
                    OrderInfoUISingleEvent.ShowAutoOrderViewStateEvent(autoOrderState, trusteeshipConfig?.type == 1)
                } else {
                    OrderInfoUISingleEvent.ShowAutoOrderViewStateEvent(autoOrderState, false)
                }
                submitSingleEvent(isAutoOpen)
            }

            // With no pre-judgement type the UI is still told the state so it can hide the
            // auto-order view.
            if (autoOrderState == -1){
                submitSingleEvent(OrderInfoUISingleEvent.ShowAutoOrderViewStateEvent(autoOrderState, false))
            }
        }
    }

    /**
     * Sends the caller's flag first, then the flag from the fetched trusteeship detail; both
     * events recompute the state from the current fields.
     */
    private fun refreshOrderTrusteeshipDetail(isAuto: Boolean){
        submitSingleEvent(
            OrderInfoUISingleEvent.ShowAutoOrderViewStateEvent(
                resolveAutoOrderState(),
                isAuto
            )
        )
        viewModelScope.launch {
            val startRouteAddress = HitchRouteAddr.toRouteAddress(matchDriverInfo?.driverStartPos)
            val endRouteAddress = HitchRouteAddr.toRouteAddress(matchDriverInfo?.driverEndPos)
            val response = HitchDriverRepo.getOrderTrusteeshipDetail(journeyGuid, startRouteAddress, endRouteAddress)
            // On failure trusteeshipConfig keeps its earlier value, but the UI is told trusteeship
            // is not open.
            if (response.isSuccess()){
                trusteeshipConfig = response.data
                val isOpenAuto = resolveAutoOrderState() to (trusteeshipConfig?.type == 1)
                submitSingleEvent(OrderInfoUISingleEvent.ShowAutoOrderViewStateEvent(isOpenAuto.first, isOpenAuto.second))
            } else {
                val isOpenAuto = resolveAutoOrderState() to false
                submitSingleEvent(OrderInfoUISingleEvent.ShowAutoOrderViewStateEvent(isOpenAuto.first, isOpenAuto.second))
            }
        }
    }
}
