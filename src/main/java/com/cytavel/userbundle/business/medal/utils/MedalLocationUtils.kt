package com.cytavel.userbundle.business.medal.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.cytavel.mapbundle.LocationManager

/**
 * The ranking is per city: it needs the location permission and a known current city.
 */
class MedalLocationUtils private constructor() {

    fun isLocationAvailable(context: Context): Boolean {
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        return granted && !LocationManager.getInstance().currentCityCode.isNullOrEmpty()
    }

    companion object {
        @JvmStatic
        val instance: MedalLocationUtils by lazy { MedalLocationUtils() }
    }
}
