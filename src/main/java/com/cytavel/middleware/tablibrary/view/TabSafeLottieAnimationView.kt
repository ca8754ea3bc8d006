package com.cytavel.middleware.tablibrary.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import com.airbnb.lottie.LottieAnimationView

/** A lottie view for the tab bar that draws nothing rather than crash when an animation is broken. */
class TabSafeLottieAnimationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            Log.w("TabLottie", "draw failed", e)
            cancelAnimation()
        }
    }
}
