package com.teldatro.cti.handler

import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.Constant

/** Handles the received events of one kind (see CTIManagerCenter). */
interface ICTIEventHandler {

    suspend fun handleEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent>

    fun isSupported(event: CTIEvent): Boolean
}
