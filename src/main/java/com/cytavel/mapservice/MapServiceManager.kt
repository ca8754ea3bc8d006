package com.cytavel.mapservice

import com.cytavel.mapservice.services.IMapBusinessService
import com.cytavel.router.HelloRouter

/** Finds the map module's business services; null when no map module is registered with the router. */
object MapServiceManager {

    @JvmStatic
    fun mapBusinessService(): IMapBusinessService? = HelloRouter.getService(IMapBusinessService::class.java)
}
