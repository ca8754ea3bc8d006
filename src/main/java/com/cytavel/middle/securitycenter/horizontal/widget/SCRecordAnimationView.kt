package com.cytavel.middle.securitycenter.horizontal.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.animation.doOnEnd

/**
 * The recording's progress: a bar that fills along the frame's edge over the recording time; when full, the
 * callback given to [startAnimation] runs.
 */
class SCRecordAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var direction = 0f
    private var recordSeconds = 5
    private var totalWidth = 0
    private var totalHeight = 0
    private var topMarginPx = 0
    private var cameraWidth = 0
    private var cameraHeight = 0
    private var progress = 0f
    private var animator: ValueAnimator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF7A00")
        strokeWidth = 8f
    }

    fun setDirection(degrees: Float) {
        direction = degrees
    }

    fun setRecordTime(seconds: Int) {
        recordSeconds = if (seconds > 0) seconds else 5
    }

    fun setTotalWidth(width: Int) {
        totalWidth = width
    }

    fun setTotalHeight(height: Int) {
        totalHeight = height
    }

    fun setTopMargin(margin: Int) {
        topMarginPx = margin
    }

    fun setCameraSize(width: Int, height: Int) {
        cameraWidth = width
        cameraHeight = height
    }

    /** Fills the bar over the recording time, then runs [onFinish]. */
    fun startAnimation(onFinish: () -> Unit) {
        animator?.removeAllListeners()
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = recordSeconds * 1000L
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            doOnEnd { onFinish() }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()
        animator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (progress <= 0f) return
        val y = topMarginPx.toFloat() + paint.strokeWidth / 2
        if (direction == 90f) {
            val x = width - paint.strokeWidth / 2
            canvas.drawLine(x, 0f, x, height * progress, paint)
        } else {
            canvas.drawLine(0f, y, width * progress, y, paint)
        }
    }
}
