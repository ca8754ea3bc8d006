package com.cytavel.middle.poi_bundle

import android.app.Activity
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Picks a place by the map's centre: when the map stops moving, the centre is reverse-geocoded and told to
 * [onPicked] (null when it could not be read); [onMoving] hears the map start moving.
 */
class PoiMapCenterPicker(
    private val activity: Activity,
    private val map: AMap?,
    private val onMoving: () -> Unit,
    private val onPicked: (SearchResultItem?) -> Unit
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var job: Job? = null

    /** The place at the centre, as last read. */
    var current: SearchResultItem? = null
        private set

    fun start() {
        map?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {
                onMoving()
            }

            override fun onCameraChangeFinish(position: CameraPosition?) {
                position?.target?.let { pick(it) }
            }
        })
    }

    /** Moves the map to [latLng] and reads the place there. */
    fun moveTo(latLng: LatLng) {
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f))
        pick(latLng)
    }

    /** Moves the map to the device's position (if known) and reads the place there. */
    fun moveToCurrentLocation(): Boolean {
        val latLng = LocationManager.getInstance().getCurrentLatLng() ?: return false
        if (latLng.latitude == 0.0 && latLng.longitude == 0.0) return false
        moveTo(latLng)
        return true
    }

    private fun pick(latLng: LatLng) {
        job?.cancel()
        job = scope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    LocationManager.getInstance().reGeoCode(activity, latLng)
                } catch (e: Exception) {
                    null
                }
            }
            val address = if (result?.errorInfo?.errorCode == 0) result.reGeoAddress else null
            val poi = address?.pois?.firstOrNull()
            current = address?.let {
                SearchResultItem(
                    name = poi?.name?.takeIf { n -> n.isNotEmpty() } ?: it.formatAddress,
                    address = it.formatAddress,
                    lat = latLng.latitude.toString(),
                    lng = latLng.longitude.toString(),
                    cityCode = it.cityCode,
                    cityName = it.cityName,
                    adCode = it.adCode,
                    adName = it.district,
                    poiId = poi?.poiID
                )
            }
            onPicked(current)
        }
    }

    fun destroy() {
        scope.cancel()
    }
}
