package com.cytavel.hitch.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The vertical line between two stops of a trip card: solid for a leg of the user's own trip ([setPathType] 1),
 * dashed for a leg shared with other passengers (2).
 */
class HitchDivideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var pathType = 1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#D8DCE2")
        strokeWidth = resources.displayMetrics.density
        style = Paint.Style.STROKE
    }

    fun setPathType(type: Int) {
        if (pathType == type) return
        pathType = type
        val dash = 3 * resources.displayMetrics.density
        paint.pathEffect = if (type == 2) DashPathEffect(floatArrayOf(dash, dash), 0f) else null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = width / 2f
        canvas.drawLine(x, 0f, x, height.toFloat(), paint)
    }
}
