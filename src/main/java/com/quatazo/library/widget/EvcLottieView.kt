/*
 * Lottie view that contains errors instead of propagating them. An exception while drawing makes
 * the view stop drawing for good. Each loading method installs a failure listener, which is empty
 * unless a callback is supplied, and swallows exceptions thrown synchronously.
 */
package com.quatazo.library.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import com.airbnb.lottie.LottieAnimationView

import java.io.InputStream

class EvcLottieView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr) {

    /**
     * Set on the first draw exception and never reset here, so every later onDraw returns
     * immediately.
     */
    private var failed: Boolean = false

    override fun onDraw(canvas: Canvas?) {
        if (failed) return
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            failed = true
        }
    }

    override fun setAnimation(stream: InputStream, cacheKey: String?) {
        try {
            setFailureListener { }
            super.setAnimation(stream, cacheKey)
        } catch (e: Exception) {
        }
    }

    override fun setAnimationFromUrl(url: String?) {
        try {
            setFailureListener { }
            super.setAnimationFromUrl(url)
        } catch (e: Exception) {
        }
    }

    /**
     * doOnFailure is called both for a load failure reported through the listener and for an
     * exception thrown directly.
     */
    fun setAnimationFromUrl(url: String?, doOnFailure: (Throwable) -> Unit) {
        try {
            setFailureListener { exp->
                doOnFailure.invoke(exp)
            }
            super.setAnimationFromUrl(url)
        } catch (e: Exception) {
            doOnFailure.invoke(e)
        }
    }

    /**
     * Goes through the one-argument URL method, so failures are silent.
     */
    fun setPath(url: String) {
        setAnimationFromUrl(url)
    }
}
