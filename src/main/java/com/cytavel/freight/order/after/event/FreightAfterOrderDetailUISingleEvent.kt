package com.cytavel.freight.order.after.event

import com.cytavel.mvi.core.UISingleEvent

/**
 * 订单后详情页的一次性事件
 */
sealed class FreightAfterOrderDetailUISingleEvent : UISingleEvent {

    /**
     * 底部按钮操作提交失败，按钮需要复位
     */
    object SubmitActionFailureEvent : FreightAfterOrderDetailUISingleEvent()

    /**
     * 处理电话弹窗
     */
    object HandlerPhoneDialogEvent : FreightAfterOrderDetailUISingleEvent()

    /**
     * 更新未读消息条数
     * @param type 自运营项类型
     * @param num 未读数
     */
    data class UpdateUnreadNumEvent(val type: Int, val num: Int) : FreightAfterOrderDetailUISingleEvent()

    /**
     * 埋点，ubtType 1 为页面曝光
     */
    data class UbtEvent(val ubtType: Int) : FreightAfterOrderDetailUISingleEvent()

    /**
     * 人脸核身
     */
    data class FaceVerifyEvent(val msg: String) : FreightAfterOrderDetailUISingleEvent()
}
