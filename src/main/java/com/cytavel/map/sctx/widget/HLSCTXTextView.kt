package com.cytavel.map.sctx.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A TextView whose text has an outline of [strokeColor], [strokeWidth] px wide. */
class HLSCTXTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    var strokeWidth: Float = 0f
        set(value) {
            field = value
            invalidate()
        }
    var strokeColor: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }
    private var drawingStroke = false

    override fun invalidate() {
        if (!drawingStroke) super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (strokeWidth > 0f) {
            val textColor = currentTextColor
            drawingStroke = true
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            setTextColor(strokeColor)
            super.onDraw(canvas)
            paint.style = Paint.Style.FILL
            setTextColor(textColor)
            drawingStroke = false
        }
        super.onDraw(canvas)
    }
}
