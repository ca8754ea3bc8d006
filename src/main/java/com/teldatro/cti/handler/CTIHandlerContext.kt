package com.teldatro.cti.handler

import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.Constant

/**
 * The event a target method is running for. A method may take it as a parameter; [publishEvent] sends an event
 * back to the side the handled event came from, in the same chain.
 */
class CTIHandlerContext(val event: CTIEvent) {

    suspend fun publishEvent(newEvent: CTIEvent): Constant.Result {
        newEvent.parentEventId = event.eventId
        event.chainId?.let { newEvent.chainId = it }
        if (newEvent.bizType.isNullOrEmpty()) {
            newEvent.bizType = event.bizType
        }
        return CTIManagerCenter.dispatchEvent(newEvent, Constant.CTIClientType.of(event.fromType)).first
    }
}
