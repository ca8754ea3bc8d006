/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): intent extras.
 */
package com.cytavel.ads.utils

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object IntentUtils {

    /** Puts each pair into [intent] as an extra of the value's type; null values are skipped. */
    @JvmStatic
    fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
        params.forEach { (key, value) ->
            when (value) {
                null -> Unit
                is String -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("extra $key has type ${value.javaClass.name}")
            }
        }
    }
}
