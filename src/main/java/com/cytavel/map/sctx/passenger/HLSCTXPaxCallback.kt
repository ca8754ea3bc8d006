package com.cytavel.map.sctx.passenger

import com.cytavel.map.sctx.model.base.HLSCTXETAModel

/** Hears the passenger's shared-trip map: what is left of the trip, and failures. */
interface HLSCTXPaxCallback {
    fun onEtaUpdate(etaModel: HLSCTXETAModel)

    /** 5001 no new driver position for a minute; 5003/5004/5005 the server gave up (see the processor). */
    fun onError(errorCode: Int)
}
