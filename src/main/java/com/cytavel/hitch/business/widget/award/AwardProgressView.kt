package com.cytavel.hitch.business.widget.award

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The progress bar under the award nodes: [max] steps (two per node), the first [progress] of them
 * filled; the number of orders completed is written at the filled end.
 */
class AwardProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0
    private var max = 0
    private var completedNum = -1
    private val density = resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFE0E0E0") }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFF14143") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF242729")
        textSize = 10 * resources.displayMetrics.scaledDensity
    }

    fun setProgress(progress: Int, max: Int, completedNum: Int) {
        this.progress = progress.coerceIn(0, maxOf(max, 0))
        this.max = max
        this.completedNum = completedNum
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = resolveSize((20 * density).toInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val barHeight = 4 * density
        val top = height - barHeight
        val radius = barHeight / 2
        canvas.drawRoundRect(RectF(0f, top, width.toFloat(), height.toFloat()), radius, radius, trackPaint)
        if (max <= 0) return
        val end = width * progress / max.toFloat()
        canvas.drawRoundRect(RectF(0f, top, end, height.toFloat()), radius, radius, fillPaint)
        if (completedNum >= 0) {
            val label = completedNum.toString()
            val x = (end - textPaint.measureText(label) / 2).coerceIn(0f, width - textPaint.measureText(label))
            canvas.drawText(label, x, top - 2 * density, textPaint)
        }
    }
}
