/*
 * Loads a Lottie animation from a URL into the view, keyed by LottieHelper.buildCacheKey, and on
 * success plays it on an endless loop.
 */
@file:JvmName("LottieHelperKt")

package com.cytavel.homepage

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieTask
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.publicbundle.logger.Logger

fun LottieAnimationView.loadLottieUrl(value: String?): LottieTask<LottieComposition>? {
    Logger.log("lottieLog, start:$value")
    // A null value returns null without loading. An exception thrown while starting the task is
    // logged and also gives null; load failures arrive later through the listeners.
    try {
        return value?.let {
            LottieCompositionFactory.fromUrl(context, it, LottieHelper.buildCacheKey(it)).apply {
                addListener {
                    Logger.log("lottieLog, success: $value" + it)
                    playIconLottie(it)
                }
                // This listener is set on the view, not on the returned task; addFailureListener
                // below covers the task itself.
                this@loadLottieUrl.setFailureListener { msg ->
                    Logger.log("lottieLog, failure:$value msg $msg.message")
                    msg.printStackTrace()
                }
                addFailureListener { msg ->
                    Logger.log("lottieLog, taskFailure:$value msg $msg.message")
                    msg.printStackTrace()
                }
            }
        }
    } catch (throwable: Exception) {
        HiLogger.e(throwable.message)
        return null
    }
}

/**
 * Sets the loaded composition, repeats it INFINITE times and starts playback right away.
 */
private fun LottieAnimationView.playIconLottie(composition: LottieComposition?) {
    setComposition(composition!!)
    repeatCount = LottieDrawable.INFINITE
    playAnimation()
}
