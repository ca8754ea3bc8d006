/*
 * Contract for CTI event senders: the dispatcher picks a sender via supportSenderType and calls
 * send, and implementations finish through handlerEvent.
 */
package com.teldatro.cti.sender

import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.Constant

interface ICTIEventSender {
    suspend fun sendEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        // The default routes through CTIManagerCenter.dispatchEvent rather than this sender's own
        // send, so the center chooses the sender.
        return CTIManagerCenter.dispatchEvent(event)
    }

    suspend fun send(event: CTIEvent): Pair<Constant.Result, CTIEvent>

    suspend fun handlerEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent>

    fun bizType(): String

    /**
     * Null means no extra parameters.
     */
    fun extParams(): Map<String, Any>? {
        return null
    }

    fun supportSenderType(
        clientType: Constant.CTIClientType,
        bizType: String
    ): Boolean
}
