/*
 * Handles events in-process with no network call: send hands the event straight to handlerEvent.
 */
package com.teldatro.cti.sender

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.Constant

object CTILocalEventSender : CTIBaseEventSender() {

    override fun bizType() = BizTypeEnum.HITCH.bizType

    override fun supportSenderType(
        clientType: Constant.CTIClientType,
        bizType: String
    ): Boolean {
        // Accepts whenever the given client type equals CTIManagerCenter's configured one. The
        // bizType argument is ignored, so this sender matches any business type.
        return CTIManagerCenter.clientType() == clientType
    }

    override suspend fun send(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        return handlerEvent(event)
    }

}
