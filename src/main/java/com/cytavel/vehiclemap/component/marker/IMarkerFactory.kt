package com.cytavel.vehiclemap.component.marker

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/** Makes the markers of a map page by kind. */
interface IMarkerFactory {
    fun createMarker(
        type: Int,
        poi: VehiclePoi?,
        withCityName: Boolean = false,
        extra: Bundle? = null,
        hasMarkerArrow: Boolean = true,
        icon: Drawable? = null
    ): IVehicleMarker

    /** A marker showing [view] at [latLng]. */
    fun createViewMarker(view: View, latLng: VehicleLatLng, anchorU: Float, anchorV: Float, zIndex: Float): IVehicleMarker
}
