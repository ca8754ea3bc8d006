/*
 * Gathers the sender and receiver details of the parent's orderDetail into one ExpressSendInfo. It
 * also exposes the parent's expired and status objects. The mapping reruns whenever orderDetail
 * emits, but only while sendInfo itself is observed.
 */
package com.cytavel.express.business.order.detail.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

class ExpressInfoViewModel(val parent: SenderOrderViewModel) : ViewModel() {
    val sendInfo: LiveData<ExpressSendInfo?> =
        Transformations.map(parent.orderDetail) {
            // A null detail yields null. Arguments are matched by position, so arrivalTime fills
            // realReceivedTime.
            it?.let { detail ->
                ExpressSendInfo(
                    detail.planStartTime,
                    detail.onBoardTime,
                    detail.arrivalTime,
                    detail.goodsInfo?.goodsExpectReceiveTime,
                    detail.goodsInfo?.senderName,
                    detail.goodsInfo?.senderMobilePhone,
                    detail.startPosition,
                    detail.goodsInfo?.receiverName,
                    detail.goodsInfo?.receiverMobilePhone,
                    detail.endPosition
                )
            }
        }
    /**
     * These are references to the parent's objects, and reassigning either var detaches it from
     * the parent.
     */
    var booleanState = parent.expired
    var integerState = parent.status

    data class ExpressSendInfo(
        val planStartTime: String?,
        val onBoardTime: Long?,
        val realReceivedTime: Long?,
        val goodsExpectReceiveDate: Long?,
        val sendName: String?,
        val sendPhone: String?,
        val sendAddress: HitchRouteAddr?,
        val receiveName: String?,
        val receivePhone: String?,
        val receiveAddress: HitchRouteAddr?
    ) {
        /**
         * Two null addresses compare equal and give false. One null address against a non-null
         * city code gives true.
         */
        fun isCrossCity() = sendAddress?.cityCode != receiveAddress?.cityCode
    }


}
