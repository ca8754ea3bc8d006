/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): a Lottie view that does
 * not let a broken animation crash the page.
 */
package com.cytavel.ads.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition

/** A LottieAnimationView whose drawing and composition setting swallow what the animation throws. */
class SafeLottieAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr) {

    override fun setComposition(composition: LottieComposition) {
        try {
            super.setComposition(composition)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
