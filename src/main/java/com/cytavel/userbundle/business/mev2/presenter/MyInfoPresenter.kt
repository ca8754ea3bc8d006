/*
 * Keeps a medal text and the time it was saved in the user_center_cache preferences. It answers
 * whether a new text differs from the cached one and whether the saved time is less than three
 * days old. Every preference access goes through getSpHandle, so with a null context reads return
 * empty defaults and writes do nothing. The text and the time are stored under separate keys and
 * set by separate calls; clearMedal removes both. A LottieAnimationView extension loads an
 * animation from a URL, plays it, and reports success or failure through optional callbacks.
 */
package com.cytavel.userbundle.business.mev2.presenter

import android.animation.ValueAnimator
import android.content.Context
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieTask
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.utils.toFloatSafely

class MyInfoPresenter(val context: Context?) {

    companion object {
        const val SP_CACHE_NAME = "user_center_cache"
        const val MEDAL_TEXT_KEY = "medalTextKey"
        const val MEDAL_TIME_KEY = "medalTime"
        const val VALID_DAYS = 3
    }

    /**
     * The elvis return yields null for a null context, which makes every caller fall back to its
     * default or skip its write.
     */
    private fun getSpHandle(): SPHandle? {
        return SPHandle.getInstance(context ?: return null, SP_CACHE_NAME)
    }

    private fun getMedalText(): String = getSpHandle()?.getString(MEDAL_TEXT_KEY, "") ?: ""

    private fun getMedalTime(): Long = getSpHandle()?.getLong(MEDAL_TIME_KEY, 0L) ?: 0L

    /**
     * Listeners go on the view before the URL task starts. The success callback is therefore
     * driven by playback after the composition arrives. Any exception inside the try block becomes
     * an onLoadError call and a null result.
     */
    fun LottieAnimationView.loadUrlCache(
        url: String?,
        onLoadError: (() -> Unit)? = null,
        onLoadSuccess: (() -> Unit)? = null
    ): LottieTask<LottieComposition>? {
        Logger.log("lottieLog, start:$url")

        // Stops any animation already running on this view before it starts another load.
        this.cancelAnimation()
        this.scaleType = ImageView.ScaleType.FIT_XY
        try {
            // A null url returns before any listener is attached, so neither callback fires.
            url ?: return null
            // Reports success once, as soon as the animation passes its midpoint or its progress can't be read
            addAnimatorUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                // The flag lives in this listener instance, so each loadUrlCache call can report
                // success at most once.
                private var callbackInvoked = false
                private fun invokeOnce() {
                    if (!callbackInvoked) {
                        callbackInvoked = true
                        onLoadSuccess?.invoke()
                    }
                }
                override fun onAnimationUpdate(animation: ValueAnimator?) {
                    animation ?: run {
                        invokeOnce()
                        return
                    }
                    val animatedValueStr = animation.animatedValue.toString()
                    val animatedValue = animatedValueStr.toFloatSafely()
                    // A negative parsed value counts as unreadable progress and reports success at
                    // once.
                    if (animatedValue < 0f) {
                        invokeOnce()
                        return
                    }
                    if (animatedValue > 0.5) invokeOnce()
                }
            })
            addAnimatorListener(UrlAnimatorListener(url, onLoadError))
            // The returned task lets the caller attach more listeners; on success the composition
            // is set on this view and played.
            return LottieCompositionFactory.fromUrl(context, url).apply {
                this.addListener {
                    Logger.log("lottieLog, success: $url it: $it")
                    this@loadUrlCache.setComposition(it)
                    this@loadUrlCache.playAnimation()
                }
                this@loadUrlCache.setFailureListener {
                    Logger.log("lottieLog, failure:$url msg ${it}.message")
                    it.printStackTrace()
                    onLoadError?.invoke()
                }
                this.addFailureListener {
                    Logger.log("lottieLog, taskFailure:$url msg ${it}.message")
                    it.printStackTrace()
                    onLoadError?.invoke()
                }
            }
        } catch (e: Exception) {
            HiLogger.e(e.message)
            onLoadError?.invoke()
        }
        // Reached only when the catch block ran, because the try block always returns.
        return null
    }


    fun clearMedalText() {
        getSpHandle()?.remove(MEDAL_TEXT_KEY)
    }

    fun saveMedalText(text: String?) {
        // A null or blank text leaves any cached text in place.
        if (text.isNullOrBlank()) return
        getSpHandle()?.putString(MEDAL_TEXT_KEY, text)
    }

    fun saveMedalTime() {
        getSpHandle()?.putLong(MEDAL_TIME_KEY, System.currentTimeMillis())
    }

    /**
     * Returns true only when a non-blank text is passed, a non-blank text is cached, and the two
     * differ; for example, cached "A" and passed "B" gives true. With nothing cached, every text
     * gives false, so the first text seen never counts as new.
     */
    fun isNewMedalText(text: String?) : Boolean {
        if (text.isNullOrBlank()) return false

        val cacheText = getMedalText()
        if (cacheText.isBlank()) {
            return false
        }

        return text != cacheText
    }

    fun clearMedalTime() {
        getSpHandle()?.remove(MEDAL_TIME_KEY)
    }

    fun isMedalTimeValid(): Boolean {
        val savedTime = getMedalTime()
        // A missing time reads as 0L and is treated as not valid.
        if (savedTime <= 0L) return false

        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - savedTime
        // 3 * 24 * 60 * 60 = 259200 as Int; multiplying by 1000L gives 259,200,000 ms as a Long. A
        // time saved 2 days ago is valid, and one saved 3 days ago is not.
        val validPeriod = VALID_DAYS * 24 * 60 * 60 * 1000L

        return elapsedTime < validPeriod
    }

    fun clearMedal() {
        clearMedalTime()
        clearMedalText()
    }
}
