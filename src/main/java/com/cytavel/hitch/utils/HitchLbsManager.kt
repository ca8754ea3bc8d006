package com.cytavel.hitch.utils

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.mapbundle.LocationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reverse geocoding for the hitch pages (on the app's map service, off the main thread). [radius] (metres) and
 * [tag] (the caller, for the service's statistics) are kept for the request's sake; the service itself picks the
 * nearby POIs.
 */
object HitchLbsManager {

    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context?) {
        appContext = context?.applicationContext
    }

    /** The whole answer (error info and address) for a point; an error answer when the lookup failed. */
    suspend fun reGeoCode(context: Context?, lat: Double, lng: Double, radius: Float = 200f, tag: String = ""): HLReGeoCodeResult =
        withContext(Dispatchers.IO) {
            val ctx = context ?: appContext
            try {
                if (ctx == null) HLReGeoCodeResult() else LocationManager.getInstance().reGeoCode(ctx, LatLng(lat, lng))
            } catch (e: Exception) {
                HLReGeoCodeResult()
            }
        }

    /** The address of a point, or null when it could not be had. */
    suspend fun getReGeoAddress(context: Context?, lat: Double, lng: Double, radius: Float = 200f, tag: String = ""): HLReGeoAddress? {
        val result = reGeoCode(context, lat, lng, radius, tag)
        return if (result.errorInfo?.errorCode == 0) result.reGeoAddress else null
    }
}
