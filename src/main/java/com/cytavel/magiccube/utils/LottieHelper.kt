package com.cytavel.magiccube.utils

import android.content.Context
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory

object LottieHelper {
    /** Loads the animation at [url] and hands it to [listener] (null when it fails). */
    @JvmStatic
    fun setLottieTaskListener(context: Context?, url: String?, listener: (LottieComposition?) -> Unit) {
        if (context == null || url.isNullOrBlank()) {
            listener(null)
            return
        }
        LottieCompositionFactory.fromUrl(context, url, com.cytavel.homepage.LottieHelper.buildCacheKey(url))
            .addListener { listener(it) }
            .addFailureListener { listener(null) }
    }
}
