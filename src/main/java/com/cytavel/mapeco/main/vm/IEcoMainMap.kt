package com.cytavel.mapeco.main.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/** The taxi home map, as the screen hosting it uses it. */
interface IEcoMainMap {
    /** Puts the pin on [poi] and makes it the pickup place. */
    suspend fun selectPoi(poi: VehiclePoi)

    /** The pickup place under the pin (null when none was found). */
    fun getSelectedPoi(): LiveData<VehiclePoi?>

    /** The place whose bubble the user tapped. */
    fun getBubbleClickPoi(): MutableLiveData<VehiclePoi?>

    /** Tells whether rides can start in a city (by city code); without one every city can. */
    fun setCityChecker(checker: ((String) -> Boolean)?)
}
