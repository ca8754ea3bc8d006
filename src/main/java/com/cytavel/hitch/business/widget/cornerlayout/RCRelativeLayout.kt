package com.cytavel.hitch.business.widget.cornerlayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

/** A RelativeLayout whose corners are rounded each by its own radius (px); its content is clipped to them. */
open class RCRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val radii = FloatArray(8)
    private val path = Path()
    private val rect = RectF()

    fun setTopLeftRadius(radius: Int) = setCorner(0, radius)

    fun setTopRightRadius(radius: Int) = setCorner(1, radius)

    fun setBottomRightRadius(radius: Int) = setCorner(2, radius)

    fun setBottomLeftRadius(radius: Int) = setCorner(3, radius)

    fun setRadius(radius: Int) {
        for (i in 0 until 4) setCorner(i, radius)
    }

    private fun setCorner(corner: Int, radius: Int) {
        radii[corner * 2] = radius.toFloat()
        radii[corner * 2 + 1] = radius.toFloat()
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (radii.all { it == 0f }) {
            super.dispatchDraw(canvas)
            return
        }
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }
}
