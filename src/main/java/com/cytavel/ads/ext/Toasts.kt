/*
 * Part of the ad SDK's stand-in (the SDK shows no third-party ad; see com.cytavel.ads.HBMobileAds): short toasts.
 */
package com.cytavel.ads.ext

import android.content.Context
import android.widget.Toast

object Toasts {

    @JvmStatic
    fun toast(context: Context?, message: CharSequence?) {
        if (context == null || message.isNullOrEmpty()) return
        Toast.makeText(context.applicationContext ?: context, message, Toast.LENGTH_SHORT).show()
    }
}
