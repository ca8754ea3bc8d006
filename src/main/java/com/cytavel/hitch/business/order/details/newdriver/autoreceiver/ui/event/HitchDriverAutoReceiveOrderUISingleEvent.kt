/*
 * Defines a sealed set of UI events, each carrying one value: a message, a Long time, or an
 * AutoReceiveCondition. Because the set is sealed, a when over these events can be exhaustive
 * without an else branch.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.event

import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.mvi.core.UISingleEvent

sealed class HitchDriverAutoReceiveOrderUISingleEvent : UISingleEvent {

    data class ShowToastEvent(val msg: String) : HitchDriverAutoReceiveOrderUISingleEvent()
    data class InitEvent(val time: Long) : HitchDriverAutoReceiveOrderUISingleEvent()
    data class FaceVerifyEvent(val msg: String) : HitchDriverAutoReceiveOrderUISingleEvent()
    /**
     * The open, close and modify events default data to null, so receivers must handle a missing
     * condition.
     */
    data class OpenActionCallbackEvent(val data: AutoReceiveCondition? = null) : HitchDriverAutoReceiveOrderUISingleEvent()
    data class CloseActionCallbackEvent(val data: AutoReceiveCondition? = null) : HitchDriverAutoReceiveOrderUISingleEvent()
    data class ModifyActionCallbackEvent(val data: AutoReceiveCondition? = null) : HitchDriverAutoReceiveOrderUISingleEvent()
}
