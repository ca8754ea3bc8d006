/*
 * Router entry point for transit code services; each call to getTransitCoderMethodService builds a
 * new TransitCodeMethodServiceImpl rather than reusing one.
 */
package com.cytavel.transitcode.router

import com.cytavel.routerprotocol.service.transitcodebundle.ITransitCodeBusinessService
import com.cytavel.routerprotocol.service.transitcodebundle.services.ITransitCodeMethodService

class TransitCodeBusinessServiceImpl : ITransitCodeBusinessService {
    
    override fun getTransitCoderMethodService(): ITransitCodeMethodService {
        return TransitCodeMethodServiceImpl()
    }
}
