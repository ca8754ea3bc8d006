package com.cytavel.freight.order.pre.event

import com.cytavel.freight.order.pre.entity.FreightReceiverOrderCondition
import com.cytavel.mvi.core.UISingleEvent

/**
 * Defines one-time events for the pre-order detail screen: the result of receiving an order, face
 * verification, page close with a message, receive failure, and tracking of a given type.
 */
sealed class FreightPreOrderDetailUISingleEvent: UISingleEvent {

    /**
     * data defaults to null, so the event can be sent without a FreightReceiverOrderCondition.
     */
    data class ReceiverEvent(val data: FreightReceiverOrderCondition? = null) : FreightPreOrderDetailUISingleEvent()

    data class FaceVerifyEvent(val msg: String) : FreightPreOrderDetailUISingleEvent()

    data class ClosePageEvent(val msg: String) : FreightPreOrderDetailUISingleEvent()

    /**
     * This is a single object because it carries no data.
     */
    object ReceiverFailureEvent: FreightPreOrderDetailUISingleEvent()

    data class UbtEvent(val ubtType: Int) : FreightPreOrderDetailUISingleEvent()
}
