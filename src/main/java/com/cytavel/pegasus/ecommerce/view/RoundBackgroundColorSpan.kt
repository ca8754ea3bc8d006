package com.cytavel.pegasus.ecommerce.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/** A label: the text in [textColor] on a rounded [backgroundColor] box. */
class RoundBackgroundColorSpan(private val backgroundColor: Int, private val textColor: Int) : ReplacementSpan() {
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + 2 * PADDING).toInt() + MARGIN

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val width = paint.measureText(text, start, end) + 2 * PADDING
        val oldColor = paint.color
        paint.color = backgroundColor
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + width, bottom.toFloat()), RADIUS, RADIUS, paint)
        paint.color = textColor
        canvas.drawText(text ?: "", start, end, x + PADDING, y.toFloat(), paint)
        paint.color = oldColor
    }

    private companion object {
        const val PADDING = 6f
        const val RADIUS = 6f
        const val MARGIN = 8
    }
}
