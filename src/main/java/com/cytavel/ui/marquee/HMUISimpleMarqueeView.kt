package com.cytavel.ui.marquee

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.ViewFlipper

/**
 * A flipper that scrolls its items up one after another, the items made by a
 * [HMUIMarqueeFactory].
 */
open class HMUISimpleMarqueeView<E> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {

    var factory: HMUIMarqueeFactory<*, E>? = null
        private set

    init {
        flipInterval = 3000
        inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
    }

    fun setMarqueeFactory(factory: HMUIMarqueeFactory<*, E>) {
        this.factory = factory
        removeAllViews()
        factory.marqueeViews.forEach { addView(it) }
    }
}
