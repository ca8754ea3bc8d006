package com.cytavel.hitchplatform.widget.html.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat

/**
 * An image in text, centred on the text line; paddingDp adds space after it.
 */
class AlignVerticalImageSpan : ImageSpan {

    private val padding: Int

    constructor(context: Context, drawable: Drawable, paddingDp: Int = 0) : super(drawable) {
        padding = (paddingDp * context.resources.displayMetrics.density).toInt()
    }

    constructor(context: Context, resId: Int, paddingDp: Int = 0) :
        this(context, ContextCompat.getDrawable(context, resId)!!.also { it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight) }, paddingDp)

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val fontFm = paint.fontMetricsInt
            val fontHeight = fontFm.descent - fontFm.ascent
            val drHeight = rect.height()
            val centerY = fontFm.ascent + fontHeight / 2
            fm.ascent = centerY - drHeight / 2
            fm.top = fm.ascent
            fm.descent = centerY + drHeight / 2
            fm.bottom = fm.descent
        }
        return rect.right + padding
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable
        canvas.save()
        val fm = paint.fontMetricsInt
        val transY = y + (fm.descent + fm.ascent) / 2 - d.bounds.height() / 2
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
