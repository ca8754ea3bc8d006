package com.cytavel.mapeco.main.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode.RecommendSpotStatus
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.poi.VehicleRecommendConfig

/** The taxi home map, as its own fragment drives it. */
interface IEcoMainMapPrivate {
    fun getRecommendSpotStatus(): LiveData<RecommendSpotStatus>

    fun getSelectedPoi(): LiveData<VehiclePoi?>

    fun getBubbleClickPoi(): MutableLiveData<VehiclePoi?>

    /** Back to the user's position, looking for a pickup place there. */
    suspend fun resetMap()

    /** Looks again for the pickup place at the pin. */
    suspend fun refreshPoi()

    fun moveToLatLng(latLng: VehicleLatLng)

    fun moveToPoi(poi: VehiclePoi)

    fun requestRecommend(latLng: VehicleLatLng)

    fun setRecommendConfig(config: VehicleRecommendConfig)

    fun isRecommendEnabled(): Boolean

    /** True while the user drags the map. */
    fun isMapDragging(): Boolean

    fun getCityChecker(): ((String) -> Boolean)?
}
