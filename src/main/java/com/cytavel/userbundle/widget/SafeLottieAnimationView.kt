package com.cytavel.userbundle.widget

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/**
 * A Lottie animation that never takes its page down: an animation that cannot be read or drawn
 * is simply not shown.
 */
class SafeLottieAnimationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr) {

    init {
        setFailureListener { visibility = GONE }
    }

    override fun setAnimation(assetName: String?) {
        try {
            super.setAnimation(assetName)
        } catch (e: Exception) {
            visibility = GONE
        }
    }

    override fun playAnimation() {
        try {
            super.playAnimation()
        } catch (e: Exception) {
            visibility = GONE
        }
    }
}
