package com.cytavel.mapservice.services

import androidx.fragment.app.Fragment

/** The map module's place picking: a map page hosted by the caller. */
interface IMapPOIService {

    /** A new fragment with the map to pick a place on. */
    fun getPoiFragment(): Fragment
}
