package com.cytavel.mapbundle

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location

object LocationManagerUtil {

    /**
     * The last known position: the app's latest fix, else the system's last known one (with the
     * location permission), else null.
     */
    @JvmStatic
    fun getLastLocation(context: Context): Location? {
        LocationManager.getInstance().getCurrentLocation()?.let { return it }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            return null
        }
        val system = context.getSystemService(Context.LOCATION_SERVICE) as? android.location.LocationManager ?: return null
        return system.getProviders(true).mapNotNull { provider ->
            try {
                system.getLastKnownLocation(provider)
            } catch (e: SecurityException) {
                null
            }
        }.maxByOrNull { it.time }
    }
}
