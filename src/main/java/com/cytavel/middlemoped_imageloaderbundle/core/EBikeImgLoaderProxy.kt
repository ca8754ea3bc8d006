/*
 * Declares one abstract method per load mode, and dispatch sends each config to exactly one of
 * them. The choice depends only on the config's imageView, its flags and loaderCallBack. An
 * exception thrown during dispatch is printed and not rethrown.
 */
package com.cytavel.middlemoped_imageloaderbundle.core

import android.content.Context

abstract class EBikeImgLoaderProxy {

    abstract fun loadRounded(context: Context?, config: EBikeImgConfig?)

    abstract fun loadAsBitmap(context: Context?, config: EBikeImgConfig?)

    abstract fun loadResource(context: Context?, config: EBikeImgConfig?)

    abstract fun loadBitmap(context: Context?, config: EBikeImgConfig?)

    abstract fun loadDrawable(context: Context?, config: EBikeImgConfig?)

    abstract fun loadWithCallBack(context: Context?, config: EBikeImgConfig?)

    fun dispatch(context: Context?, config: EBikeImgConfig?) {
        // A null config loads nothing.
        if (config == null) {
            return
        }
        try {
            // Without a view only the callback modes apply. If both flags are set, bitmap loading
            // wins, and if neither is set nothing loads.
            if (config.imageView == null) { // callback mode
                if (config.bitmapCallbackEnabled) {
                    loadBitmap(context, config)
                } else if (config.drawableCallbackEnabled) {
                    loadDrawable(context, config)
                }
            } else { // normal image loading
                // Checks run in priority order: a resource load beats asBitmap, which beats a
                // listener. Rounded loading is the fallback when none apply.
                if (config.resourceLoad) {
                    loadResource(context, config)
                } else if (config.asBitmap) {
                    loadAsBitmap(context, config)
                } else if (config.loaderCallBack != null) {
                    loadWithCallBack(context, config)
                } else {
                    loadRounded(context, config)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
