package com.cytavel.hitch.business.main.driver.presenter

import com.amap.api.maps.model.LatLng
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenter
import com.cytavel.maphitch.IHitchMap
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/** Moves the driver home's map (the one behind [view]) to a point. */
class HitchAMapHelper(private val view: HitchBaseMapPresenter.View) {

    /** A missing point leaves the map where it is. */
    fun moveToLatLng(map: IHitchMap, latLng: LatLng?) {
        latLng ?: return
        map.moveToPoi(VehiclePoi().apply {
            lat = latLng.latitude
            lon = latLng.longitude
            mapLat = latLng.latitude
            mapLon = latLng.longitude
        })
    }
}
