package com.cytavel.mapcommon.base

import androidx.fragment.app.Fragment
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap

/** What a map page gives the parts that work on its map: the page and the map. */
class VehicleMapDelegate(val fragment: Fragment, private val map: IVehicleMap) {
    private val locationFollowManager = LocationFollowManager(map)

    fun getMap(): IVehicleMap = map

    fun getLocationFollowManager(): LocationFollowManager = locationFollowManager

    /** Centers the map on the user's position once it is known. */
    class LocationFollowManager(private val map: IVehicleMap) {
        private var followed = false

        fun followLocation() {
            val location = map.getCurrentLocation()
            if (location != null) {
                followed = true
                map.moveTo(VehicleLatLng(location.latitude, location.longitude), false)
                return
            }
            val data = map.getLocationLiveData()
            data.observeForever(object : androidx.lifecycle.Observer<android.location.Location?> {
                override fun onChanged(value: android.location.Location?) {
                    if (value == null || followed) return
                    followed = true
                    data.removeObserver(this)
                    map.moveTo(VehicleLatLng(value.latitude, value.longitude), false)
                }
            })
        }
    }
}
