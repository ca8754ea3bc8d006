package com.cytavel.mapbundle

import android.content.Context
import android.location.Location
import com.amap.api.maps.AMap
import com.amap.api.maps.LocationSource

/**
 * Sets a map up the app's way: no zoom buttons, and, when asked, "my location" fed by
 * [LocationManager].
 */
class MapManager(context: Context, private val map: AMap, showMyLocation: Boolean) : LocationSource {
    private val appContext = context.applicationContext ?: context
    private var listener: LocationSource.OnLocationChangedListener? = null
    private val forward = LocationSource.OnLocationChangedListener { location: Location -> listener?.onLocationChanged(location) }

    init {
        map.uiSettings.isZoomControlsEnabled = false
        map.uiSettings.isMyLocationButtonEnabled = false
        if (showMyLocation) {
            map.setLocationSource(this)
            map.isMyLocationEnabled = true
        }
    }

    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        this.listener = listener
        LocationManager.getInstance().getCurrentLocation()?.let { listener.onLocationChanged(it) }
        LocationManager.getInstance().addOnLocationChangedListener(forward)
        LocationManager.getInstance().startLocation(appContext, BUSINESS)
    }

    override fun deactivate() {
        listener = null
        LocationManager.getInstance().removeOnLocationChangedListener(forward)
        LocationManager.getInstance().stopLocation(BUSINESS)
    }

    companion object {
        private const val BUSINESS = "map_my_location"
    }
}
