package com.cytavel.vehiclemap.component.map

import android.content.Context
import android.location.Location
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLngBounds
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.marker.VehicleMarkerGD
import com.cytavel.vehiclemap.component.marker.VehicleMarkerOption

/**
 * [IVehicleMap] on the AMap map of [mapView]. Positions come from the app's [LocationManager]
 * while [startLocation] runs.
 */
class VehicleMapGD(val mapView: MapView) : IVehicleMap {
    val aMap: AMap = mapView.map
    private val locationData = MutableLiveData<Location?>()
    private val loadedData = MutableLiveData(false)
    private var locating = false
    private val locationListener = LocationSource.OnLocationChangedListener { location -> locationData.value = location }

    init {
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.setOnMapLoadedListener { loadedData.value = true }
        LocationManager.getInstance().getCurrentLocation()?.let { locationData.value = it }
    }

    /** Starts following the user's position (the map page calls it when shown). */
    fun startLocation(context: Context) {
        if (locating) return
        locating = true
        LocationManager.getInstance().addOnLocationChangedListener(locationListener)
        LocationManager.getInstance().startLocation(context, BUSINESS)
    }

    fun stopLocation() {
        if (!locating) return
        locating = false
        LocationManager.getInstance().removeOnLocationChangedListener(locationListener)
        LocationManager.getInstance().stopLocation(BUSINESS)
    }

    override fun getCurrentLocation(): Location? = locationData.value ?: LocationManager.getInstance().getCurrentLocation()

    override fun getLocationLiveData(): LiveData<Location?> = locationData

    override fun observeLocation(owner: LifecycleOwner, observer: (VehicleLatLng) -> Unit) {
        locationData.observe(owner) { location -> VehicleLatLng.fromLocation(location)?.let(observer) }
    }

    override fun getMapLoadedData(): LiveData<Boolean> = loadedData

    override fun getCenter(): VehicleLatLng? = VehicleLatLng.fromLatLng(aMap.cameraPosition?.target)

    override fun moveTo(latLng: VehicleLatLng, isTouchMode: Boolean) {
        aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng.toALatLng()))
    }

    override fun zoomToSpan(points: List<VehicleLatLng>, padding: IVehicleMap.Padding) {
        if (points.isEmpty()) return
        val builder = LatLngBounds.builder()
        points.forEach { builder.include(it.toALatLng()) }
        aMap.animateCamera(
            CameraUpdateFactory.newLatLngBoundsRect(builder.build(), padding.left, padding.right, padding.top, padding.bottom)
        )
    }

    override fun addMarker(option: VehicleMarkerOption): IVehicleMarker = VehicleMarkerGD(this).marker(option)

    companion object {
        private const val BUSINESS = "vehicle_map"
    }
}
