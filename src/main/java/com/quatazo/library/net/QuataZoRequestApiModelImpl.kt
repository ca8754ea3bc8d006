/*
 * Serves as a base request model that fills common fields at construction: a system code, the
 * stored user token, the shared device info, and the current location codes and coordinates. Each
 * instance keeps the values it read when it was created.
 */
package com.quatazo.library.net

import android.text.TextUtils
import com.quatazo.library.net.model.entity.QuataZoUserDevice
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel

open class QuataZoRequestApiModelImpl : BaseApiModel() {

    var userDevice: QuataZoUserDevice = QuataZoUserDevice.mInstance

    var adCode: String? = null
    var cityCode: String? = null
    var lat: String? = null
    var lng: String? = null

    init {
        systemCode = "62"
        // The token is assigned only when the stored token is non-empty; otherwise the base
        // class's value stays.
        if (!TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken())) {
            token = DBAccessor.getInstance().getUserAccessor().getToken()
        }

        adCode = LocationManager.getInstance().getCurrentAdCode()
        cityCode = LocationManager.getInstance().getCurrentCityCode()
        // Latitude and longitude are stored as strings, and both stay null when there is no
        // current location.
        LocationManager.getInstance().getCurrentLatLng()?.let {
            lat = it.latitude.toString()
            lng = it.longitude.toString()
        }

    }

}
