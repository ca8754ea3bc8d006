package com.cytavel.vehiclemap.component.marker

import android.os.Bundle
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/** A marker on a map page's map. */
interface IVehicleMarker {
    fun getPosition(): VehicleLatLng?

    /** Puts the marker at [latLng] (on the map from then on). */
    fun setPosition(latLng: VehicleLatLng)

    fun setVisible(visible: Boolean)

    fun isVisible(): Boolean

    fun setExtraInfo(extra: Bundle?)

    fun getExtraInfo(): Bundle?

    /** The point the marker refers to, when it stands beside it (a label for a place). */
    fun withTargetLatLng(latLng: VehicleLatLng?): IVehicleMarker

    fun getTargetLatLng(): VehicleLatLng?

    fun setOnClickListener(listener: ((IVehicleMarker) -> Unit)?)

    fun remove()

    /** Builds a marker of a kind for a place. */
    abstract class AbsVehicleMarkerBuilder {
        var poi: VehiclePoi? = null
        var isBubbleCityVisible: Boolean = false
        open var bubbleScale: Float? = null
        open var isArrowVisible: Boolean = true

        abstract fun build(map: VehicleMapGD): IVehicleMarker
    }
}
