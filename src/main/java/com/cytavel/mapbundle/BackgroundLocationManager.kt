package com.cytavel.mapbundle

/**
 * Marks the businesses whose location must keep running while the app is in the background.
 * [LocationManager] keeps locating for every started business whatever the app's state, so a
 * marked business only needs its own start and stop there.
 */
object BackgroundLocationManager {
    private val businesses = mutableSetOf<String>()

    @JvmStatic
    fun startBackgroundLocation(businessName: String) {
        synchronized(businesses) { businesses.add(businessName) }
    }

    @JvmStatic
    fun isBackgroundLocation(businessName: String): Boolean = synchronized(businesses) { businessName in businesses }
}
