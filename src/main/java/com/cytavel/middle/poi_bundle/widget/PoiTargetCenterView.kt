package com.cytavel.middle.poi_bundle.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.jingyao.freight.R

/**
 * The pin at the map's centre, with an info bubble above it; it bounces while the centre's place is being read.
 */
class PoiTargetCenterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val topContainer = FrameLayout(context)
    private val pin = ImageView(context).apply { setImageResource(R.drawable.poi_icon_center_pin) }
    private var animator: ObjectAnimator? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(topContainer)
        addView(pin)
    }

    /** Puts [view] (the bubble) above the pin. */
    fun initTopInfoView(view: View) {
        topContainer.removeAllViews()
        topContainer.addView(view)
    }

    fun startAnim() = startAnimForTime(600)

    /** Bounces the pin for [time] ms a bounce until [closeAnim]. */
    fun startAnimForTime(time: Long) {
        animator?.cancel()
        animator = ObjectAnimator.ofFloat(pin, "translationY", 0f, -pin.height / 3f, 0f).apply {
            duration = time
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    fun closeAnim() {
        animator?.cancel()
        animator = null
        pin.translationY = 0f
    }
}
