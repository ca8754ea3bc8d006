package com.cytavel.userbundle.business.mev2.presenter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.cytavel.publicbundle.logger.Logger

/**
 * Follows a Lottie animation loaded from [url]: its start and end are logged, and an animation
 * cancelled before it ever started (its composition never came) counts as a load error.
 */
class UrlAnimatorListener(private val url: String, private val onLoadError: (() -> Unit)?) : AnimatorListenerAdapter() {

    private var started = false

    override fun onAnimationStart(animation: Animator) {
        started = true
        Logger.log("lottieLog, animation start: $url")
    }

    override fun onAnimationEnd(animation: Animator) {
        Logger.log("lottieLog, animation end: $url")
    }

    override fun onAnimationCancel(animation: Animator) {
        if (!started) onLoadError?.invoke()
    }
}
