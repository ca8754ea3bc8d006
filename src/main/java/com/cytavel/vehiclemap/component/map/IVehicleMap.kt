package com.cytavel.vehiclemap.component.map

import android.location.Location
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.marker.VehicleMarkerOption

/** A map page's map, whatever draws it. */
interface IVehicleMap {

    /** Space (px) kept free at the map's edges when fitting things in view. */
    class Padding(val left: Int, val top: Int, val right: Int, val bottom: Int)

    /** The user's latest position, or null before the first fix. */
    fun getCurrentLocation(): Location?

    /** The user's position, as it changes. */
    fun getLocationLiveData(): LiveData<Location?>

    /** Calls [observer] with each new position while [owner] is active. */
    fun observeLocation(owner: LifecycleOwner, observer: (VehicleLatLng) -> Unit)

    /** True once the map has loaded. */
    fun getMapLoadedData(): LiveData<Boolean>

    /** The point at the map's center. */
    fun getCenter(): VehicleLatLng?

    /** Centers the map on [latLng]; [isTouchMode] tells whether the user asked for it. */
    fun moveTo(latLng: VehicleLatLng, isTouchMode: Boolean = true)

    /** Shows every point, keeping [padding] free. */
    fun zoomToSpan(points: List<VehicleLatLng>, padding: Padding)

    fun addMarker(option: VehicleMarkerOption): IVehicleMarker
}
