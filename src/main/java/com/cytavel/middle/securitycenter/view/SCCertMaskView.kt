package com.cytavel.middle.securitycenter.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The frame over the vehicle video: by default and while previewing a darkened border with a clear window where the
 * car is to be; while playing back, nothing.
 */
class SCCertMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mode = MODE_DEFAULT
    private val maskPaint = Paint().apply { color = Color.parseColor("#99000000") }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    fun showDefault() = setMode(MODE_DEFAULT)

    fun showPreview() = setMode(MODE_PREVIEW)

    fun showPlaying() = setMode(MODE_PLAYING)

    private fun setMode(newMode: Int) {
        mode = newMode
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mode == MODE_PLAYING) return
        val margin = width * 0.08f
        val window = RectF(margin, height * 0.25f, width - margin, height * 0.7f)
        canvas.drawRect(0f, 0f, width.toFloat(), window.top, maskPaint)
        canvas.drawRect(0f, window.bottom, width.toFloat(), height.toFloat(), maskPaint)
        canvas.drawRect(0f, window.top, window.left, window.bottom, maskPaint)
        canvas.drawRect(window.right, window.top, width.toFloat(), window.bottom, maskPaint)
        if (mode == MODE_PREVIEW) canvas.drawRect(window, framePaint)
    }

    companion object {
        private const val MODE_DEFAULT = 0
        private const val MODE_PREVIEW = 1
        private const val MODE_PLAYING = 2
    }
}
