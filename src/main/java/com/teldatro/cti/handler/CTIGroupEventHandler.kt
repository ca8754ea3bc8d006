package com.teldatro.cti.handler

import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIGroupEvent
import com.teldatro.cti.ubt.CTIUbt
import com.teldatro.cti.utils.Constant

/**
 * A group event carries several events that are handled in their order (e.g. a page's new state and a call on it).
 * Every one is handled; the result is the first failure, or success.
 */
object CTIGroupEventHandler : ICTIEventHandler {

    override suspend fun handleEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        if (event !is CTIGroupEvent) {
            return Constant.Result.notHandled() to event
        }
        CTIUbt.ubtCtiExecuteEventChainByGroup(event)
        var failure: Constant.Result? = null
        for (child in event.events) {
            // a part of the group comes from where the group came from
            if (child.fromType.isNullOrEmpty()) child.fromType = event.fromType
            if (child.bizType.isNullOrEmpty()) child.bizType = event.bizType
            if (child.chainId.isNullOrEmpty()) child.chainId = event.chainId
            val result = CTIManagerCenter.handleEvent(child).first
            if (failure == null && result !is Constant.Result.Success) {
                failure = result
            }
        }
        return (failure ?: Constant.Result.Success(0)) to event
    }

    override fun isSupported(event: CTIEvent) = event is CTIGroupEvent
}
