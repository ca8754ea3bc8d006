/*
 * Backs the freight pre-order detail page: CTI event methods registered by alias turn incoming
 * calls into one-shot UI events, and UI actions are handled in handleUIAction. initPage stores the
 * journey id, bizSource and subBizType, then starts loading through init with an init bean. The
 * bottom-button action builds its receive-order event from those stored fields, so initPage must
 * run first; otherwise the event carries an empty journey id and the EXPRESS sub-biz type.
 * pageUiState mirrors the last state pushed through updateUiState. ubtModel holds the latest
 * tracking data that localTrackBizParams reports.
 */
package com.cytavel.freight.order.pre.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.freight.config.FreightSubBizTypeEnum
import com.cytavel.freight.cti.CTIFreightBaseViewModel
import com.cytavel.freight.order.pre.action.FreightPreOrderDetailUIAction
import com.cytavel.freight.order.pre.event.FreightPreOrderDetailUISingleEvent
import com.cytavel.freight.order.pre.entity.FreightReceiverOrderCondition
import com.cytavel.freight.order.pre.event.FreightReceiverOrderActionEvent
import com.cytavel.freight.order.pre.model.FreightPreJourneyDetailUbtModel
import com.cytavel.freight.order.pre.model.FreightPreOrderDetailInitBean
import com.cytavel.freight.order.pre.status.FreightPreOrderDetailUIState
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UIState
import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.utils.Constant
import kotlinx.coroutines.launch

@CTIEventTarget(alias = "FreightDriverPreJourneyDetail")
class FreightPreOrderDetailViewModel(application: Application): CTIFreightBaseViewModel<FreightPreOrderDetailUIState, UIAction, FreightPreOrderDetailUISingleEvent>(application) {

    // 页面请求参数
    private var passengerJourneyId: String = ""
    /**
     * Defaults stay until initPage overwrites them; bizSource is only passed into the init bean.
     */
    private var bizSource: Int = 10
    private var subBizType: Int = FreightSubBizTypeEnum.EXPRESS.subBizType
    private var hasLoaded = false

    /**
     * initState hands out this instance as the starting state, and updateUiState replaces it so
     * getUiState returns what was last pushed.
     */
    private var pageUiState = FreightPreOrderDetailUIState()
    /**
     * Each UbtAction replaces this model, so localTrackBizParams always reports the most recent
     * action's values.
     */
    private var ubtModel = FreightPreJourneyDetailUbtModel()

    override fun initState(): FreightPreOrderDetailUIState {
        return pageUiState
    }

    override fun handleAction(action: UIAction) {
        // An action of any other type fails this cast with a ClassCastException.
        handleUIAction(action as FreightPreOrderDetailUIAction)
    }

    /**
     * Methods tagged with an alias are reached through the CTI event layer by that alias; each one
     * only posts a single UI event.
     */
    @CTIEventMethod(alias = "ClosePreOrderPage")
    fun closePage() {
        submitSingleEvent(FreightPreOrderDetailUISingleEvent.ClosePageEvent(""))
    }

    @CTIEventMethod(alias = "FaceVerify")
    fun showFaceVerify(@CTIEventParams(alias = "msg") msg: String) {
        submitSingleEvent(FreightPreOrderDetailUISingleEvent.FaceVerifyEvent(msg))
    }
    /**
     * 接单成功，orderId 为接到的订单号
     */
    @CTIEventMethod(alias = "ReceiverSuccess")
    fun showReceiverSuccess(@CTIEventParams(alias = "orderId") orderId: String) {
        // A fresh condition object carries the received order id to the page.
        submitSingleEvent(FreightPreOrderDetailUISingleEvent.ReceiverEvent(FreightReceiverOrderCondition().apply {
            this.orderId = orderId
        }))
    }

    @CTIEventMethod(alias = "ReceiverFailure")
    fun showReceiverFailure() {
        submitSingleEvent(FreightPreOrderDetailUISingleEvent.ReceiverFailureEvent)
    }

    /**
     * The fields are stored before init so that later actions, such as the bottom button, use this
     * page's values.
     */
    fun initPage(passengerJourneyId: String, bizSource: Int, subBizType: Int) {
        this.passengerJourneyId = passengerJourneyId
        this.bizSource = bizSource
        this.subBizType = subBizType

        init(
            mapOf(
                "initBean" to FreightPreOrderDetailInitBean(
                    passengerJourneyId,
                    bizSource
                )
            )
        )
    }

    fun handleUIAction(action: FreightPreOrderDetailUIAction) {
        when(action) {
            is FreightPreOrderDetailUIAction.UbtAction -> {
                // 保存 UBT 埋点信息
                ubtModel = action.ubtModel
                // ubtType 1 tracks a page view, 2 a page exit, and 0 or 3 a keyed event; any other
                // value saves ubtModel but tracks nothing.
                when(action.ubtType) {
                    1 -> {
                        trackPageView()
                    }
                    2 -> {
                        trackPageViewOut()
                    }
                    0, 3 -> {
                        trackWithKey(action.ubtKey, action.ubtType)
                    }
                }
            }
            is FreightPreOrderDetailUIAction.BottomButtonClickAction -> {
                // The launch runs in viewModelScope, so it is cancelled if the ViewModel is
                // cleared before sendEvent runs.
                viewModelScope.launch {
                    // 手动触发接单
                    val event = FreightReceiverOrderActionEvent(
                        passengerJourneyId,
                        41,
                        6,
                        subBizType,
                        action.driverStartAddress
                    )
                    sendEvent(event)
                }
            }
        }
    }

    // 本地埋点参数
    override fun localTrackBizParams(): Map<String, String> {
        // Values are read from ubtModel at call time; the key strings are kept exactly as they are
        // written here.
        return mapOf(
            "choose_lat" to ubtModel.choose_lat,
            "choose_lon" to ubtModel.choose_lon,
            "lbs_regeo_address_failure" to ubtModel.lbs_regeo_address_failure,
            "get_locaiton_address_failure" to ubtModel.get_locaiton_address_failure
        )
    }

    override fun onCleared() {
        super.onCleared()
    }

    fun updateUiState(state: FreightPreOrderDetailUIState) {
        // The field is assigned before refreshUIState so that a read during the refresh already
        // sees the new state.
        pageUiState = state
        refreshUIState(state)
    }

    fun getUiState(): FreightPreOrderDetailUIState = pageUiState

    override fun pageChange(state: FreightPreOrderDetailUIState) {
        updateUiState(state)
    }
    /**
     * The result is not inspected, so UbtEvent(1) is submitted whatever the outcome of the init
     * page event.
     */
    override fun onSendInitPageEventState(result: Constant.Result) {
        submitSingleEvent(FreightPreOrderDetailUISingleEvent.UbtEvent(1))
    }
}
