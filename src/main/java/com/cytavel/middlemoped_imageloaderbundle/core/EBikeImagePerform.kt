/*
 * Single entry point for image loads. It creates the Glide-backed proxy on the first load, then
 * hands this and every later config to that proxy's dispatch.
 */
package com.cytavel.middlemoped_imageloaderbundle.core

import android.content.Context

class EBikeImagePerform private constructor() {

    /**
     * Null until the first load call.
     */
    private var proxy: EBikeImgLoaderProxy? = null

    fun load(context: Context?, config: EBikeImgConfig?) {
        if (proxy == null) {
            proxy = EBikeGlideImageLoader()
        }
        proxy!!.dispatch(context, config)
    }

    companion object {
        private var instance: EBikeImagePerform? = null

        // lazily created shared instance
        @JvmStatic
        val sharedInstance: EBikeImagePerform?
            @Synchronized get() {
                if (instance == null) {
                    instance = EBikeImagePerform()
                }
                return instance
            }
    }
}
