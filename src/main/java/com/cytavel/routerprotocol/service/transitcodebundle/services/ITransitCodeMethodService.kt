package com.cytavel.routerprotocol.service.transitcodebundle.services

import com.cytavel.routerprotocol.service.transitcodebundle.services.model.TransitCardsInfo

/** The transit-code module's methods other modules call (through ITransitCodeBusinessService). */
interface ITransitCodeMethodService {

    /** The signed-in user's bus cards; null when the server gives no answer. */
    suspend fun queryBusCardInfo(): TransitCardsInfo?
}
