/*
 * Splits the parent's order detail into separate LiveData for display. Each property maps the same
 * parent.orderDetail source through its own extractor, so a view can observe the order number,
 * goods verification code, comment or status alone. Any new detail on the parent updates all four
 * mapped values.
 */
package com.cytavel.express.business.order.detail.vm

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail

class OrderInfoViewModel(val parent: SenderOrderViewModel) : ViewModel() {

    var orderDetail: MediatorLiveData<PassengerOrderDetail> =
        parent.orderDetail

    /**
     * 运单号
     */
    var orderGuid = Transformations.map(parent.orderDetail, ::toOrderGuid)

    /**
     * 验货码
     */
    var goodsVerifyCode = Transformations.map(parent.orderDetail, ::toGoodsVerifyCode)

    /**
     * 评论内容
     */
    var commentContent = Transformations.map(parent.orderDetail, ::toCommentContent)

    /**
     * 运单状态
     */
    var status = Transformations.map(parent.orderDetail, ::toStatus)

    /**
     * Each extractor returns null when the detail or a nested object such as goodsInfo is null, so
     * the mapped LiveData emits null instead of throwing.
     */
    private fun toOrderGuid(detail: PassengerOrderDetail?) = detail?.orderGuid

    private fun toGoodsVerifyCode(detail: PassengerOrderDetail?) = detail?.goodsInfo?.goodsVerifyCode

    private fun toCommentContent(detail: PassengerOrderDetail?) = detail?.commentContent

    private fun toStatus(detail: PassengerOrderDetail?) = detail?.status

}
