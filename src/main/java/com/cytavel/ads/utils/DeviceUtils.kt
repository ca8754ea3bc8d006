/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): device measures.
 */
package com.cytavel.ads.utils

import android.content.Context

object DeviceUtils {

    /** A screen size in pixels. */
    data class Screen(val width: Int, val height: Int)

    @JvmStatic
    fun getScreen(context: Context): Screen {
        val metrics = context.resources.displayMetrics
        return Screen(metrics.widthPixels, metrics.heightPixels)
    }
}
