package com.cytavel.vehiclemap.debug

import android.util.Log

/** Debug log of the map components. */
object VLogger {
    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d("VehicleMap-$tag", message)
    }
}
