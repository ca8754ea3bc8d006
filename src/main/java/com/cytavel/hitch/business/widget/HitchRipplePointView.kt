package com.cytavel.hitch.business.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A point with a ripple spreading from it (a live position or a waiting order) between [startAnim] and [stopAnim]. */
class HitchRipplePointView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#0083FF") }
    private val ripplePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#0083FF") }
    private var fraction = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1500
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            fraction = it.animatedValue as Float
            invalidate()
        }
    }

    fun startAnim() {
        if (!animator.isRunning) animator.start()
    }

    fun stopAnim() {
        animator.cancel()
        fraction = 0f
        invalidate()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val max = Math.min(cx, cy)
        val point = max / 3f
        if (fraction > 0f) {
            ripplePaint.alpha = ((1f - fraction) * 120).toInt()
            canvas.drawCircle(cx, cy, point + (max - point) * fraction, ripplePaint)
        }
        canvas.drawCircle(cx, cy, point, pointPaint)
    }
}
