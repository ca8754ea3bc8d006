package com.cytavel.vehiclemap.component.poi

import android.content.Context
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reverse geocoding through the app's map service. */
class VGeocodeSearch(context: Context) : IVGeocodeSearch {
    private val appContext = context.applicationContext ?: context

    override suspend fun searchPoi(latLng: VehicleLatLng?, title: String?): VehiclePoi? {
        latLng ?: return null
        val result = withContext(Dispatchers.IO) {
            HLMapLbsManager.reGeoCode(appContext, HLReGeoCodeQuery().apply { point = HLLatLonPoint(latLng.lat, latLng.lng) })
        }
        if (result.errorInfo?.errorCode != 0) return null
        val address = result.reGeoAddress ?: return null
        val pois = address.pois.filterNotNull()
        val named = pois.firstOrNull { !title.isNullOrEmpty() && it.name == title }
        val nearest = named ?: pois.minByOrNull { it.distance }
        return VehiclePoi().apply {
            mapLat = latLng.lat
            mapLon = latLng.lng
            lat = latLng.lat
            lon = latLng.lng
            this.address = address.formatAddress
            longAddr = address.formatAddress
            shortAddr = nearest?.name ?: title ?: address.formatAddress
            originalShortAddr = nearest?.name ?: ""
            poiId = nearest?.poiID ?: ""
            distance = nearest?.distance ?: 0
            cityCode = address.cityCode
            cityName = address.cityName
            adCode = address.adCode
            adName = address.district
        }
    }
}
