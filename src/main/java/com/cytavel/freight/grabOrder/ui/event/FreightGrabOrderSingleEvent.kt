/*
 * Defines the one-off events that the freight grab-order screen emits, as a sealed hierarchy of
 * UISingleEvent, so a `when` over them can cover every case. Events that carry data are data
 * classes compared by value. Events with no data are singleton objects compared by identity.
 */
package com.cytavel.freight.grabOrder.ui.event

import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

sealed class FreightGrabOrderSingleEvent : UISingleEvent {

    /**
     * 打开解释性弹窗
     */
    data class ShowExplainDialog(val data: ErrorDialogData? = null) : FreightGrabOrderSingleEvent()

    /**
     * 需要语音播报的文案
     */
    data class PlayVoice(val soundString: String? = null) : FreightGrabOrderSingleEvent()

    /**
     * Unlike PlayVoice, this takes a required, non-null order id rather than a text to speak.
     */
    data class MediaPlayAudio(val orderId: String) : FreightGrabOrderSingleEvent()
    /**
     * Carries no order id, in contrast with MediaPlayAudio.
     */
    object DirectMediaPlayAudio : FreightGrabOrderSingleEvent()
    data class JumpUrl(val jumpUrl: String? = null) : FreightGrabOrderSingleEvent()

    /**
     * 显示新订单的toast，列表为当前需要展示的订单列表
     */
    data class ShowNewOrderToast(val grabOrderIdList: List<String> = listOf()) : FreightGrabOrderSingleEvent()

    /**
     * 隐藏新订单的toast
     */
    object HideNewOrderToast : FreightGrabOrderSingleEvent()

    /**
     * 结束刷新数据
     */
    object FinishRefreshData : FreightGrabOrderSingleEvent()

    /**
     * 设置空页面，errorStatus 为错误状态
     */
    data class SetEmptyView(val errorStatus: Int) : FreightGrabOrderSingleEvent()

    /**
     * CloseRefresh and OpenRefresh carry no data, so each is one shared instance.
     */
    object CloseRefresh : FreightGrabOrderSingleEvent()

    object OpenRefresh : FreightGrabOrderSingleEvent()

    object PageViewInUbt :FreightGrabOrderSingleEvent() 
    object ReceivedOrderSubsidiesChangeEvent :FreightGrabOrderSingleEvent() 

}
