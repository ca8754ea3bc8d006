package com.cytavel.mapbundle

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng

object MapHelper {

    /** Glides the camera to the point, keeping the zoom. */
    @JvmStatic
    fun moveCameraTo(lat: Double, lng: Double, map: AMap?) {
        map?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(lat, lng)))
    }

    /** Puts the camera on the point at once, keeping the zoom. */
    @JvmStatic
    fun moveToPosition(lat: Double, lng: Double, map: AMap?) {
        map?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(lat, lng)))
    }
}
