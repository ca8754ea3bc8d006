/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): dp to pixels.
 */
package com.cytavel.ads.utils

import android.content.res.Resources

object DpUtils {

    /** [dp] in pixels of this device's screen (rounded). */
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dip2px(dp: Float): Int = dp2px(dp)
}
