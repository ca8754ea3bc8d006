package com.cytavel.express.business.order.detail.vm

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail

class OrderInfoViewModel(val parent: SenderOrderViewModel) : ViewModel() {

    var orderDetail: MediatorLiveData<PassengerOrderDetail?> =
        parent.order

    /**
     * 运单号
     */
    var orderGuid = Transformations.map(parent.order, ::toOrderGuid)

    /**
     * 验货码
     */
    var goodsVerifyCode = Transformations.map(parent.order, ::toGoodsVerifyCode)

    /**
     * 评论内容
     */
    var commentContent = Transformations.map(parent.order, ::toCommentContent)

    /**
     * 运单状态
     */
    var status = Transformations.map(parent.order, ::toStatus)

    /**
     * These mappers return null when the detail or nested info is null.
     */
    private fun toOrderGuid(detail: PassengerOrderDetail?) = detail?.orderGuid

    private fun toGoodsVerifyCode(detail: PassengerOrderDetail?) = detail?.goodsInfo?.goodsVerifyCode

    private fun toCommentContent(detail: PassengerOrderDetail?) = detail?.commentContent

    private fun toStatus(detail: PassengerOrderDetail?) = detail?.status

}
