package com.cytavel.vehiclemap.component.lbs

import android.location.Location
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import java.io.Serializable

/** A map point in degrees; [addressCode] names the place it stands for, when known. */
data class VehicleLatLng(
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var addressCode: String = ""
) : Serializable {

    fun toALatLng(): LatLng = LatLng(lat, lng)

    companion object {
        @JvmStatic
        fun fromLatLng(latLng: LatLng?): VehicleLatLng? = latLng?.let { VehicleLatLng(it.latitude, it.longitude) }

        @JvmStatic
        fun fromLatLonPoint(point: LatLonPoint?): VehicleLatLng? = point?.let { VehicleLatLng(it.latitude, it.longitude) }

        @JvmStatic
        @JvmName("fromLatLngPoint")
        fun fromLatLonPoint(point: LatLng?): VehicleLatLng? = fromLatLng(point)

        @JvmStatic
        fun fromLocation(location: Location?): VehicleLatLng? = location?.let { VehicleLatLng(it.latitude, it.longitude) }
    }
}
