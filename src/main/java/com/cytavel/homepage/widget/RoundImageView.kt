package com.cytavel.homepage.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image clipped to rounded corners ([radius] px, 4dp unless set). */
class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var radius: Float = 4 * context.resources.displayMetrics.density
        set(value) {
            field = value
            invalidate()
        }

    private val clip = Path()
    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        if (radius > 0f && width > 0 && height > 0) {
            bounds.set(0f, 0f, width.toFloat(), height.toFloat())
            clip.reset()
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW)
            canvas.save()
            canvas.clipPath(clip)
            super.onDraw(canvas)
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
    }
}
