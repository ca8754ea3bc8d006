package com.cytavel.hitch.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show

/**
 * Folds [target] away when it shows, or out again when it is hidden, animating its height; [arrow] turns with it
 * (half a turn while the view is out).
 */
class HitchHiddenAnimUtils private constructor(private val target: View, private val arrow: View?) {

    fun start() {
        val open = target.visibility != View.VISIBLE
        val width = (target.parent as? View)?.width ?: 0
        target.measure(
            View.MeasureSpec.makeMeasureSpec(width, if (width > 0) View.MeasureSpec.EXACTLY else View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val full = target.measuredHeight
        ValueAnimator.ofInt(if (open) 0 else target.height, if (open) full else 0).apply {
            duration = DURATION
            addUpdateListener {
                target.layoutParams = target.layoutParams.apply { height = it.animatedValue as Int }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    if (open) target.show()
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!open) target.hide()
                    target.layoutParams = target.layoutParams.apply { height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT }
                }
            })
        }.start()
        arrow?.animate()?.rotation(if (open) 180f else 0f)?.setDuration(DURATION)?.start()
    }

    companion object {
        private const val DURATION = 200L

        fun animate(target: View, arrow: View?): HitchHiddenAnimUtils = HitchHiddenAnimUtils(target, arrow)
    }
}
