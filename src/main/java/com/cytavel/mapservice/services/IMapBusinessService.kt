package com.cytavel.mapservice.services

/** The map module's business services, as the router hands them out. */
interface IMapBusinessService {

    /** Picking a place on the module's own map; null when the module has none. */
    val mapPoiService: IMapPOIService?
}
