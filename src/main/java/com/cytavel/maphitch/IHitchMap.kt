package com.cytavel.maphitch

import androidx.lifecycle.LiveData
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/** The map of the hitch home pages: the pin on the start address, found from the user's position or moved to a place. */
interface IHitchMap {

    /** Moves the map to the user's position. */
    fun moveToCurrentPosition()

    /** Locates the user again and moves the pin there. */
    fun relocate()

    /** Locates the user again without moving the map if the pin was placed by hand. */
    fun refreshLocation()

    /** Puts the pin on [poi]; [moveMap] false when the map is already there (the user dragged it). */
    fun moveToPoi(poi: VehiclePoi, moveMap: Boolean = true)

    /** The place under the pin each time it settles (recommended pick-up spot or the place at the pin). */
    fun getRecommendPoiLiveData(): LiveData<VehiclePoi?>?

    /** Where finding the place under the pin stands. */
    fun getRecommendSpotStatus(): LiveData<IVehicleGeocode.RecommendSpotStatus>?

    /** Called when the user taps the place shown at the pin. */
    fun setOnPoiClickListener(listener: (VehiclePoi?) -> Unit)

    /** Where the pin's place came from: 1 the user's position, 2 a recommended spot, 0 the map moved by hand. */
    fun getAddressSource(): Int

    /** The pin's place finder, with the station areas around it. */
    fun getGeocode(): IVehicleGeocode?
}
