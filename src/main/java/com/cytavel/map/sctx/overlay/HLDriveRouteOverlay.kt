package com.cytavel.map.sctx.overlay

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions

/**
 * A route drawn on the map as one line; with traffic on, each stretch takes the texture of its
 * traffic status.
 */
class HLDriveRouteOverlay(private val map: AMap?, private val path: HLDrivePath) {
    private var trafficEnabled = false
    private var option = HLRouteOption()
    private var polyline: Polyline? = null

    fun setTrafficEnabled(enabled: Boolean) {
        trafficEnabled = enabled
        draw()
    }

    fun setRouteOption(option: HLRouteOption) {
        this.option = option
        draw()
    }

    private fun draw() {
        polyline?.remove()
        val map = map ?: return
        val points = path.getRoutePoints()
        if (points.isEmpty()) return
        val options = PolylineOptions().addAll(points.map { LatLng(it.lat, it.lng) }).width(option.width)
        val textures = option.trafficTextures
        if (trafficEnabled && textures.isNotEmpty() && textures.all { it != null }) {
            options.setCustomTextureList(textures.filterNotNull())
            options.setCustomTextureIndex(points.map { it.status.coerceIn(0, textures.size - 1) })
        } else {
            option.texture?.let { options.setCustomTexture(it) }
        }
        polyline = map.addPolyline(options)
    }

    fun getPolyline(): Polyline? = polyline

    fun removeFromMap() {
        polyline?.remove()
        polyline = null
    }
}
