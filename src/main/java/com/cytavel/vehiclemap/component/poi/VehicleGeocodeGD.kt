package com.cytavel.vehiclemap.component.poi

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amap.pickupspot.AreaInfo

/**
 * The pickup-place finder's station areas on the map: the areas of the station the pin stands in
 * (set by whoever knows them, [setStationAreas]) and the one chosen ([selectArea]).
 */
class VehicleGeocodeGD : IVehicleGeocode {

    private val areaVisible = MutableLiveData<Boolean>()
    private val areaList = MutableLiveData<List<AreaInfo>>()
    private val selectedArea = MutableLiveData<AreaInfo?>()

    override fun getStationAreaVisibleData(): LiveData<Boolean> = areaVisible

    override fun getStationAreaListData(): LiveData<List<AreaInfo>> = areaList

    override fun getSelectedAreaData(): LiveData<AreaInfo?> = selectedArea

    /** The pin stands in a station with [areas] (empty: in none); the first area is chosen. */
    fun setStationAreas(areas: List<AreaInfo>) {
        areaList.value = areas
        areaVisible.value = areas.isNotEmpty()
        selectedArea.value = areas.firstOrNull()
    }

    /** Chooses the area with [areaId] among the station's areas (an unknown id changes nothing). */
    fun selectArea(areaId: String?) {
        val area = areaList.value?.firstOrNull { it.id == areaId } ?: return
        selectedArea.value = area
    }
}
