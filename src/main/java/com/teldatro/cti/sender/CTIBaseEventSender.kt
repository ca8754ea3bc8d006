package com.teldatro.cti.sender

import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.Constant

/**
 * A sender whose answers (an event the other side sends back) are received like any other event: through the
 * receive interceptors to the handlers.
 */
abstract class CTIBaseEventSender : ICTIEventSender {

    override suspend fun handlerEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        return CTIManagerCenter.receiveEvent(event)
    }
}
