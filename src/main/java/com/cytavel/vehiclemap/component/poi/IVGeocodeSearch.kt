package com.cytavel.vehiclemap.component.poi

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/** Finds the place at a point. */
interface IVGeocodeSearch {
    /** The place at [latLng], preferring a nearby one named [title]; null when nothing is found. */
    suspend fun searchPoi(latLng: VehicleLatLng?, title: String?): VehiclePoi?
}
