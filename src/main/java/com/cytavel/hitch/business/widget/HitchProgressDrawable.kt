package com.cytavel.hitch.business.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.SystemClock

/** A small spinning arc (a message being sent); it runs while it is drawn. */
class HitchProgressDrawable : Drawable(), Animatable {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#A5ABB3")
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()
    private var running = true
    private val startTime = SystemClock.uptimeMillis()

    override fun draw(canvas: Canvas) {
        val b = bounds
        val stroke = Math.max(2f, b.width() / 10f)
        paint.strokeWidth = stroke
        oval.set(b.left + stroke, b.top + stroke, b.right - stroke, b.bottom - stroke)
        val angle = ((SystemClock.uptimeMillis() - startTime) % 1000) * 360f / 1000f
        canvas.drawArc(oval, angle, 270f, false, paint)
        if (running) invalidateSelf()
    }

    override fun getIntrinsicWidth(): Int = 48

    override fun getIntrinsicHeight(): Int = 48

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun start() {
        running = true
        invalidateSelf()
    }

    override fun stop() {
        running = false
    }

    override fun isRunning(): Boolean = running
}
