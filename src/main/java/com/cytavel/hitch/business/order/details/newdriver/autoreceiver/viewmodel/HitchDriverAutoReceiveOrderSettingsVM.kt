/*
 * Backs the driver's auto-accept-order settings screen. initWithParams stores the journey
 * parameters and passes an init bean to init, and pageChange later delivers the loaded state. That
 * state is kept in detailState as the baseline. Each edit in handleAction builds a copied state,
 * and refreshBottomButton recomputes the bottom button by comparing that copy with the baseline
 * before publishing it. Button clicks and the EventBus health-statement event lead to open, modify
 * or close, which send CTI page action events in viewModelScope and time them. CTI callbacks come
 * back through onActionCallback and onFaceVerify as single UI events.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.viewmodel

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.viewModelScope

import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model.HitchAutoReceiverOrderPageInitModel
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model.ctievent.AutoReceiveClosePageActionEvent
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model.ctievent.AutoReceiveModifyPageActionEvent
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model.ctievent.AutoReceiveOpenPageActionEvent
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.action.HitchDriverAutoReceiveOrderUIAction
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.action.HitchDriverAutoReceiveOrderUIAction.AcceptTimeModifyAction
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.action.HitchDriverAutoReceiveOrderUIAction.BottomButtonClickAction
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.action.HitchDriverAutoReceiveOrderUIAction.HitchRateModifyAction
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.action.HitchDriverAutoReceiveOrderUIAction.PeerStatusModifyAction
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.action.HitchDriverAutoReceiveOrderUIAction.PhoneNoticeModifyAction
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.action.HitchDriverAutoReceiveOrderUIAction.SeatCountModifyAction
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.event.HitchDriverAutoReceiveOrderUISingleEvent
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.event.HitchDriverAutoReceiveOrderUISingleEvent.CloseActionCallbackEvent
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.event.HitchDriverAutoReceiveOrderUISingleEvent.FaceVerifyEvent
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.event.HitchDriverAutoReceiveOrderUISingleEvent.ModifyActionCallbackEvent
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.event.HitchDriverAutoReceiveOrderUISingleEvent.OpenActionCallbackEvent
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.event.HitchDriverAutoReceiveOrderUISingleEvent.ShowToastEvent
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchAutoReceiveDetailState
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.isHealthStatementSuccess
import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.pagestate.CTIViewModel
import com.teldatro.cti.utils.Constant

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The class is addressed by CTI under orderAlias, and the methods marked with CTIEventMethod below
 * are reached through their own aliases.
 */
@CTIEventTarget(alias = HitchDriverAutoReceiveOrderSettingsVM.orderAlias)
class HitchDriverAutoReceiveOrderSettingsVM(application: Application) :
    CTIViewModel<HitchAutoReceiveDetailState, HitchDriverAutoReceiveOrderUIAction, HitchDriverAutoReceiveOrderUISingleEvent>(
        application
    ) {

    /**
     * The three action names serve two purposes: they choose which CTI event performOpenOrModify
     * sends, and they are the strings onActionCallback matches on the way back.
     */
    companion object {
        //自动接单模块唯一标识alias
        const val orderAlias = "AutoReceiveOrder"

        //自动接单开始吗alias
        private const val openActionName = "AutoReceiveOpen"

        //自动接单关闭码alias
        private const val closeActionName = "AutoReceiveClose"

        //自动接单修改码aliAs
        private const val modifyActionName = "AutoReceiveModify"
    }

    //进度
    private var progress: Int? = null

    //行程id
    private var journeyGuid: String? = null
    /**
     * Copied into the acceptTime section of the baseline in pageChange, where null becomes an
     * empty string.
     */
    private var orderStartTime: String? = null

    //是否跨城
    private var hasCrossCity = false
    /**
     * Baseline state that calcButtonState compares edits against. Until pageChange replaces it, it
     * is a default-constructed state, and that is what initState returns.
     */
    private var detailState = HitchAutoReceiveDetailState()

    init {
        // Registration lets onEvent receive CommonPostEvent. The matching unregister in onCleared
        // keeps the bus from holding this view model after it is cleared.
        EventBus.getDefault().register(this)
    }

    /**
     * Must run before any button action, because performOpenOrModify and performClose read the
     * progress and journeyGuid set here.
     */
    fun initWithParams(
        progress: Int,
        driverJourneyGuid: String,
        hasCrossCity: Boolean,
        hitchRate: Int,
        orderStartTime: String = ""
    ) {
        this.orderStartTime = orderStartTime
        this.progress = progress
        this.journeyGuid = driverJourneyGuid
        this.hasCrossCity = hasCrossCity
        // The first argument is the locally saved progress, or null when none has been saved. The
        // progress passed in by the caller is given separately.
        val initBean =
            HitchAutoReceiverOrderPageInitModel(
                loadProgress(),
                hasCrossCity,
                hitchRate,
                progress,
                driverJourneyGuid
            )
        // The bean goes to init under the key "initBean".
        val data = mapOf(
            "initBean" to initBean
        )
        init(data)
    }

    /**
     * Checks the peer choice first, then either answers locally or sends a CTI event. The saved
     * progress is updated only when neither early return is taken.
     */
    private fun performOpenOrModify(actionName: String) {
        val currentUIState = uiState.value ?: return
        //没有填写是否有同行人员，提示用户选择
        if (currentUIState.peerInfo.showed && 2 != currentUIState.peerInfo.peerStatus && 1 != currentUIState.peerInfo.peerStatus) {
            submitSingleEvent(ShowToastEvent("请选择车上是否有同行人员"))
            return
        }
        //没有行程id，直接回调开启结果
        if (TextUtils.isEmpty(journeyGuid)) {
            submitSingleEvent(OpenActionCallbackEvent(buildCondition()))
            return
        }

        //有行程id，发送CTI事件
        viewModelScope.launch {
            showLoading()
            val startTime = System.currentTimeMillis()
            // Any name other than the open or modify name gives null, so no event is sent, but
            // loading and timing still run.
            val ctiPageActionEvent = when (actionName) {
                openActionName -> AutoReceiveOpenPageActionEvent(
                    progress ?: 0,
                    journeyGuid ?: "",
                    currentUIState.rateInfo.hitchRate,
                    currentUIState.seatInfo.seatCount,
                    currentUIState.acceptTime.acceptTime,
                    currentUIState.phoneNotice.status,
                    currentUIState.peerInfo.peerStatus
                )
                modifyActionName -> AutoReceiveModifyPageActionEvent(
                    progress ?: 0,
                    journeyGuid ?: "",
                    currentUIState.rateInfo.hitchRate,
                    currentUIState.seatInfo.seatCount,
                    currentUIState.acceptTime.acceptTime,
                    currentUIState.phoneNotice.status,
                    currentUIState.peerInfo.peerStatus
                )
                else -> null
            }
            ctiPageActionEvent?.let { sendEvent(it) }
            val endTime = System.currentTimeMillis()
            // time is the milliseconds around sendEvent; for example, start 1000 and end 1250
            // records "250". action is "1" for open and "2" otherwise.
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_AUTORECEIVE_EDIT_ACTION_PERFORMANCE_CTI,
                hashMapOf(
                    "action" to if (openActionName == actionName) "1" else "2",
                    "time" to "${(endTime - startTime)}"
                )
            )
            hideLoading()
        }
        // Runs right after launch returns, not after the event is sent, so the rate is stored even
        // if sending fails. loadProgress reads it back on the next initWithParams.
        saveProgress(currentUIState.rateInfo.hitchRate)
    }

    /**
     * Unlike open and modify, close has no journey-id check: it sends with journeyGuid "" and
     * progress 0 when they are unset, and records action "3".
     */
    private fun performClose() {
        uiState.value ?: return
        viewModelScope.launch {
            showLoading()
            val startTime = System.currentTimeMillis()
            sendEvent(
                AutoReceiveClosePageActionEvent(
                    progress ?: 0,
                    journeyGuid ?: ""
                )
            )
            val endTime = System.currentTimeMillis()
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_AUTORECEIVE_EDIT_ACTION_PERFORMANCE_CTI,
                hashMapOf("action" to "3", "time" to "${(endTime - startTime)}")
            )
            hideLoading()
        }
    }

    override fun initState(): HitchAutoReceiveDetailState = detailState

    @CTIEventMethod(alias = "FaceVerify")
    fun onFaceVerify(@CTIEventParams(alias = "msg") msg: String) {
        submitSingleEvent(FaceVerifyEvent(msg))
    }

    /**
     * An unknown action string is dropped. The callback carries a condition built from the current
     * UI state, which is null when there is no state yet.
     */
    @CTIEventMethod(alias = "ActionCallback")
    fun onActionCallback(@CTIEventParams(alias = "action") action: String) {
        val event = when (action) {
            openActionName -> {
                OpenActionCallbackEvent(buildCondition())
            }
            closeActionName -> CloseActionCallbackEvent(buildCondition())
            modifyActionName -> {
                ModifyActionCallbackEvent(buildCondition())
            }
            else -> null
        }
        event?.run { submitSingleEvent(this) }
    }

    /**
     * -1 is the default when nothing is stored. Any value of 0 or below becomes null, so a stored
     * 0 gives null and a stored 35 gives 35.
     */
    private fun loadProgress(): Int? {
        val progress = HitchSPConfig.defaultSpHandle
            .getInt("key_driver_auto_snatch_order_progress", -1)
        return if (progress > 0) progress else null
    }

    private fun saveProgress(progress: Int) {
        HitchSPConfig.defaultSpHandle
            .putInt("key_driver_auto_snatch_order_progress", progress)
    }

    override fun bizType(): String = BizTypeEnum.HITCH.bizType

    /**
     * Left empty on purpose.
     */
    override fun onSendInitPageEventState(result: Constant.Result) {
        // no-op
    }

    /**
     * Each edit branch ignores the action when no UI state exists yet, and sends its result
     * through refreshBottomButton so the button state stays in step.
     */
    override fun handleAction(action: HitchDriverAutoReceiveOrderUIAction) {
        val currentUIState = uiState.value
        when (action) {
            is AcceptTimeModifyAction -> {
                currentUIState ?: return
                val acceptTime = currentUIState.acceptTime
                val newTime = action.acceptTime
                // Only list items whose time equals the new one are marked checked. With items 10,
                // 20 and 30 and newTime 20, only the second is checked, and a time matching no
                // item leaves all unchecked.
                val newAcceptTime = acceptTime.copy(
                    acceptTime = newTime,
                    acceptList = acceptTime.acceptList.map {
                        it.copy(
                            checked = (it.acceptTime == newTime)
                        )
                    }
                )
                val newUIState = currentUIState.copy(acceptTime = newAcceptTime)
                refreshBottomButton(newUIState)
            }
            is HitchRateModifyAction -> {
                currentUIState ?: return
                val minRate = currentUIState.rateInfo.minRate
                // The action carries an offset from minRate: minRate 50 with action value 10
                // stores hitchRate 60.
                val newHitchRate = action.hitchRate + minRate
                val newUIState = currentUIState.copy(
                    rateInfo = currentUIState.rateInfo.copy(
                        hitchRate = newHitchRate
                    )
                )
                refreshBottomButton(newUIState)
            }
            is PeerStatusModifyAction -> {
                currentUIState ?: return
                val newPeerStatus = currentUIState.peerInfo.copy(
                    peerStatus = action.peerStatus,
                    peerList = currentUIState.peerInfo.peerList.map {
                        it.copy(
                            checked = it.peerStatus == action.peerStatus
                        )
                    }
                )
                val newUIState = currentUIState.copy(
                    peerInfo = newPeerStatus
                )
                refreshBottomButton(newUIState)
            }
            is PhoneNoticeModifyAction -> {
                currentUIState ?: return
                val newPhoneInfo = currentUIState.phoneNotice.copy(
                    status = action.phoneNotice
                )
                val newUIState = currentUIState.copy(
                    phoneNotice = newPhoneInfo
                )
                refreshBottomButton(newUIState)
            }
            is SeatCountModifyAction -> {
                currentUIState ?: return
                val newSeatInfo = currentUIState.seatInfo.copy(
                    seatCount = action.seatCount,
                    seatList = currentUIState.seatInfo.seatList.map {
                        it.copy(
                            checked = it.seatCount == action.seatCount
                        )
                    }
                )
                val newUIState = currentUIState.copy(
                    seatInfo = newSeatInfo
                )
                refreshBottomButton(newUIState)
            }
            is BottomButtonClickAction -> {
                // Any button state other than 1, 2 or 3, including 0, makes the click do nothing.
                when (uiState.value?.bottomButtonState?.state) {
                    //开启状态，执行关闭
                    3 -> performClose()
                    //未开启状态，执行开启
                    1 -> performOpenOrModify(openActionName)
                    //修改状态，执行修改
                    2 -> performOpenOrModify(modifyActionName)
                }
            }
        }
    }

    /**
     * The button state is derived from the edited sections, so it is recalculated here rather than
     * copied from the action.
     */
    private fun refreshBottomButton(newUIState: HitchAutoReceiveDetailState) {
        refreshUIState(
            newUIState.copy(
                bottomButtonState = newUIState.bottomButtonState.copy(
                    state = calcButtonState(
                        newUIState
                    )
                )
            )
        )
    }

    /**
     * An opened or modified state becomes 3 when it matches the baseline and 2 otherwise. For
     * example, with a baseline of 2 seats, choosing 3 gives 2 and choosing 2 again gives 3,
     * because the checked flags are restored as well. State 1 stays 1, and anything else becomes
     * 0.
     */
    private fun calcButtonState(newUIState: HitchAutoReceiveDetailState): Int {
        //已开启或修改中：与初始状态一致为已开启，否则为修改
        if (3 == newUIState.bottomButtonState.state || 2 == newUIState.bottomButtonState.state) {
            return if (isSameDetailState(detailState, newUIState)) {
                3
            } else {
                2
            }
        }
        if (1 == newUIState.bottomButtonState.state) {
            return 1
        }
        return 0
    }

    private fun isSameDetailState(
        oldUIState: HitchAutoReceiveDetailState,
        newUIState: HitchAutoReceiveDetailState
    ): Boolean {
        // Compares the five editable sections with equals, leaving bottomButtonState out.
        // acceptTime also holds the orderStartTime injected in pageChange, and every edit copies
        // from a state that already carries it.
        return oldUIState.peerInfo == newUIState.peerInfo && oldUIState.phoneNotice == newUIState.phoneNotice && oldUIState.acceptTime == newUIState.acceptTime && oldUIState.rateInfo == newUIState.rateInfo && oldUIState.seatInfo == newUIState.seatInfo
    }

    /**
     * Returns null when there is no UI state. phoneNotice is turned into "1" or "0".
     */
    private fun buildCondition(): AutoReceiveCondition? {
        val currentUIState = uiState.value ?: return null
        return AutoReceiveCondition().apply {
            hitchRate = currentUIState.rateInfo.hitchRate
            seatCount = currentUIState.seatInfo.seatCount
            acceptTime = currentUIState.acceptTime.acceptTime
            phoneNotice =
                if (currentUIState.phoneNotice.status) "1" else "0"
            peerStatus = currentUIState.peerInfo.peerStatus
            // The label is needed because the apply receiver has its own hasCrossCity. Without it,
            // the line would assign the condition's property to itself.
            hasCrossCity = this@HitchDriverAutoReceiveOrderSettingsVM.hasCrossCity
        }
    }

    /**
     * The incoming state, with orderStartTime added, becomes both the new baseline and the
     * published UI state. InitEvent carries the current time in milliseconds.
     */
    override fun pageChange(detailState: HitchAutoReceiveDetailState) {
        val acceptTime = detailState.acceptTime
        val latestAcceptTime = acceptTime.copy(orderStartTime = orderStartTime ?: "")
        this.detailState = detailState.copy(acceptTime = latestAcceptTime)
        refreshUIState(this.detailState)
        submitSingleEvent(HitchDriverAutoReceiveOrderUISingleEvent.InitEvent(System.currentTimeMillis()))
        // These values come from the parameter, which shadows the field. They are the loaded state
        // before orderStartTime is added.
        HitchUbt.trackPageHash(
            HitchPageUbtLogValues.PAGE_HITCH_AUTORECEIVE_EDIT_CTI,
            hashMapOf(
                "driver_journey_guid" to journeyGuid.orEmpty(),
                "buffer_time" to "${detailState.acceptTime.acceptTime}",
                "auto_reply_seat_num" to "${detailState.seatInfo.seatCount}",
                "hitchRate" to "${detailState.rateInfo.hitchRate}",
                "peerStatus" to "${detailState.peerInfo.peerStatus}",
                "phoneNotice" to "${if (detailState.phoneNotice.status) 1 else 0}"
            )
        )
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        super.onCleared()
        // Reports the last UI state, so edits that were never submitted appear in the page-out
        // values.
        uiState.value?.let { state ->
            HitchUbt.trackPageOutHash(
                HitchPageOutUbtLogValues.PAGE_OUT_HITCH_AUTORECEIVE_EDIT_CTI,
                hashMapOf(
                    "driver_journey_guid" to journeyGuid.orEmpty(),
                    "buffer_time" to "${state.acceptTime.acceptTime}",
                    "auto_reply_seat_num" to "${state.seatInfo.seatCount}",
                    "hitchRate" to "${state.rateInfo.hitchRate}",
                    "peerStatus" to "${state.peerInfo.peerStatus}",
                    "phoneNotice" to "${if (state.phoneNotice.status) 1 else 0}"
                )
            )
        }
    }

    /**
     * Delivered on the main thread. Only a health-statement success triggers the open path, which
     * checks the peer choice again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonPostEvent) {
        //收到成功消息后执行开启
        if (isHealthStatementSuccess(event)) {
            performOpenOrModify(openActionName)
        }
    }
}
