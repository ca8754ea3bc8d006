package com.cytavel.map.sctx.overlay

import com.amap.api.maps.model.BitmapDescriptor

/** How a route is drawn: width, texture, and one texture per traffic status (0 to 4). */
class HLRouteOption {
    var width: Float = 40f
        private set
    var texture: BitmapDescriptor? = null
        private set
    var trafficTextures: List<BitmapDescriptor?> = emptyList()
        private set

    fun setWidth(width: Float) {
        this.width = width
    }

    fun setTexture(texture: BitmapDescriptor?) {
        this.texture = texture
    }

    fun setTrafficTextures(textures: List<BitmapDescriptor?>) {
        trafficTextures = textures
    }
}
