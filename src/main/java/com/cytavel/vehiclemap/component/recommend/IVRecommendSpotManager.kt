package com.cytavel.vehiclemap.component.recommend

import androidx.lifecycle.LiveData
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/** Snaps a map page's pin to recommended pickup spots and tells where that stands. */
interface IVRecommendSpotManager {

    /** Look of the spots, how many to ask for and how far around, and which business asks. */
    class Config : java.io.Serializable {
        var textSize: Float = 12f
        var textColor: String = "#333333"
        var spotCount: Int = 3
        var searchRadius: Int = 200
        var bizName: String = ""
    }

    /**
     * Where the pin stands: [code] is one of the Stat_ values, [latLng] and [vehiclePoi] the point
     * or place it came to, [attachTrigger] and [attachTag] what set it off.
     */
    class AttachRecommendSpotStat(
        val isTouchMode: Boolean,
        val code: Int,
        val latLng: VehicleLatLng?,
        val vehiclePoi: VehiclePoi?,
        val attachTrigger: Int = 0,
        val attachTag: String? = null
    ) {
        fun getStat(): Int = code

        companion object {
            /** The map moved (one-finger drag or a programmatic move). */
            const val Stat_Map_Moving = 1
            /** The pin snapped to a recommended spot. */
            const val Stat_Attached = 2
            /** No spot to snap to: the pin stays at the map center. */
            const val Stat_Attach_Failed = 3
            /** Looking up the place at the pin. */
            const val Stat_Poi_Parsing = 4
            /** The place at the pin is known. */
            const val Stat_Poi_Parsed = 5
            /** The map is being zoomed or turned. */
            const val Stat_Map_Scaling = 6
            /** Zooming or turning ended. */
            const val Stat_Map_Scaled = 7
            const val Stat_Recommend_Request_Success = 8
            const val Stat_Recommend_Request_Failure = 9
            /** No location (permission or service off), or the search was cancelled. */
            const val Stat_Cancelled = 10
            /** Spots did not come in time. */
            const val Stat_Request_Timeout = 11
        }
    }

    fun initialize(location: VehicleLatLng?)

    fun applyConfig(config: Config)

    fun setSpotCount(count: Int)

    fun setSearchRadius(radius: Int)

    fun setDelayMillis(delayMillis: Long)

    suspend fun moveToCurrentLocation()

    suspend fun refreshRecommend()

    fun startPoiSelect(poi: VehiclePoi?)

    fun setSelectedPoi(poi: VehiclePoi?)

    fun selectPoi(poi: VehiclePoi?, attach: Boolean)

    fun refreshSpots()

    fun clear()

    fun getAttachStat(): LiveData<AttachRecommendSpotStat>

    fun requestRecommendAt(latLng: VehicleLatLng?)
}
