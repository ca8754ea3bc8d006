package com.cytavel.map.sctx.anim

import com.amap.api.maps.model.LatLng

/** Hears each position a moving marker passes. */
interface HLTranslateInterface {
    fun onTranslate(latLng: LatLng)
}
