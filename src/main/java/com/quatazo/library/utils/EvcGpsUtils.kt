package com.quatazo.library.utils

import android.content.Context
import android.location.LocationManager
import android.os.Build

/** The device's location service (the switch in the system settings, not the app's permission). */
object EvcGpsUtils {

    /** True when the location service is on: on Android 9+ the system switch, before that GPS or network location. */
    fun isLocationEnabled(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return manager.isLocationEnabled
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
