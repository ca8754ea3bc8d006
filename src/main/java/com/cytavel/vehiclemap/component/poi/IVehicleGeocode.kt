package com.cytavel.vehiclemap.component.poi

import androidx.lifecycle.LiveData
import com.amap.pickupspot.AreaInfo

/** The pickup-point finder of a map page, as the page sees it. */
interface IVehicleGeocode {

    /** Where finding the pickup point stands. */
    enum class RecommendSpotStatus {
        STATUS_MAP_MOVING,
        STATUS_MAP_MOVED,
        STATUS_MAP_RELOCATE,
        STATUS_MAP_MOVE_POI,
        STATUS_LOCATION_LOADING,
        STATUS_LOCATION_LOAD_FAIL,
        STATUS_RECOMMEND_LOADING,
        STATUS_RECOMMEND_REQUEST_SUCCESS,
        STATUS_RECOMMEND_REQUEST_FAIL,
        STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION
    }

    /** Whether the pin stands in a station area (a place where pick-ups are limited to its spots). */
    fun getStationAreaVisibleData(): LiveData<Boolean>?

    /** The station areas around the pin. */
    fun getStationAreaListData(): LiveData<List<AreaInfo>>?

    /** The station area the pin is in. */
    fun getSelectedAreaData(): LiveData<AreaInfo?>?
}
