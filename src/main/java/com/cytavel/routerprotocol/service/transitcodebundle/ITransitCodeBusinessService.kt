package com.cytavel.routerprotocol.service.transitcodebundle

import com.cytavel.routerprotocol.service.transitcodebundle.services.ITransitCodeMethodService

/**
 * The transit-code module's business service as other modules reach it through the router
 * (key "TransitCodeModuleServiceImplKey").
 */
interface ITransitCodeBusinessService {

    /** The transit-code methods (e.g. the user's bus cards). */
    fun getTransitCoderMethodService(): ITransitCodeMethodService
}
