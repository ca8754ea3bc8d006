package com.cytavel.vehiclemap.component.marker

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/** How a marker looks and where it stands; anchor (u, v) is the icon point put on the position. */
class VehicleMarkerOption {
    var icon: BitmapDescriptor? = null
        private set
    var zIndex: Float = 0f
        private set
    var anchorU: Float = 0.5f
        private set
    var anchorV: Float = 1f
        private set
    var position: VehicleLatLng? = null
        private set

    fun icon(icon: BitmapDescriptor?): VehicleMarkerOption = apply { this.icon = icon }
    fun zIndex(zIndex: Float): VehicleMarkerOption = apply { this.zIndex = zIndex }
    fun anchorU(u: Float): VehicleMarkerOption = apply { anchorU = u }
    fun anchorV(v: Float): VehicleMarkerOption = apply { anchorV = v }
    fun position(latLng: VehicleLatLng?): VehicleMarkerOption = apply { position = latLng }

    fun toMarkerOptions(): MarkerOptions = MarkerOptions().icon(icon).zIndex(zIndex).anchor(anchorU, anchorV)
        .also { options -> position?.let { options.position(it.toALatLng()) } }
}
