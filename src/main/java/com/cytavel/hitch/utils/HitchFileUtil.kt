package com.cytavel.hitch.utils

import com.blankj.utilcode.util.Utils
import java.io.File

/**
 * The hitch module's files in the app's storage: its cache folder (pictures and recordings to
 * upload), made when the module starts.
 */
object HitchFileUtil {

    @JvmStatic
    fun init() {
        getCacheDir().mkdirs()
    }

    @JvmStatic
    fun getCacheDir(): File = File(Utils.getApp().cacheDir, "hitch")
}
