/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): the ad material cache.
 */
package com.cytavel.ads.utils

import android.content.Context
import java.io.File

/** Ad material (images, videos) is kept in the cache folder `hb_ads`, each file named after its URL's hash. */
object FileUtils {

    private var cacheDir: File? = null

    /** Sets the app's context; the cache lives in its cache folder. */
    @JvmStatic
    fun init(context: Context) {
        cacheDir = File(context.cacheDir, "hb_ads")
    }

    /** The absolute path of the cached file [name], or null when it is not cached. */
    @JvmStatic
    fun getAbsoluteFileName(name: String): String? {
        val file = File(cacheDir ?: return null, name)
        return if (file.isFile) file.absolutePath else null
    }
}
