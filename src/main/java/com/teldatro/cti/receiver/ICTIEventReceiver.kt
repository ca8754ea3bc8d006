package com.teldatro.cti.receiver

import com.teldatro.cti.events.model.CTIEvent

/** A way events come in from the other side; the center it is added to listens (see CTIManagerCenter.addReceiver). */
interface ICTIEventReceiver {
    fun setEventListener(listener: ((CTIEvent) -> Unit)?)
}
