/*
 * Maps a search-history address onto a HitchRouteAddr and replaces null text fields with empty
 * strings.
 */
package com.cytavel.express.business.util

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

fun toHitchRouteAddr(address: SearchHisInfo): HitchRouteAddr {
    return HitchRouteAddr().also {
        it.shortAddr = address.name ?: ""
        it.longAddr = address.address ?: ""
        // Coordinates are stored as their toString text, with no formatting or rounding.
        it.lat = address.lat.toString()
        it.lon = address.lng.toString()
        it.cityCode = address.cityCode ?: ""
        it.cityName = address.cityName ?: ""
        it.adCode = address.adCode ?: ""
        it.poiId = address.poiId ?: ""
        it.recommend = address.recommend
        it.addrType = address.addrType
    }
}
