package com.cytavel.hitch.business.main.driver.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The letter index beside a city list: the letters stand one under another; touching or sliding
 * over one reports it and its position, lifting the finger reports position -1.
 */
class SideIndexBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnIndexTouchedChangedListener {
        fun onIndexChanged(text: String, position: Int)
    }

    private val letters = ArrayList<String>()
    private var listener: OnIndexTouchedChangedListener? = null
    private var touched = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 11 * resources.displayMetrics.scaledDensity
    }

    fun setOnIndexChangedListener(listener: OnIndexTouchedChangedListener?) {
        this.listener = listener
    }

    fun updateIndexBar(data: List<String>) {
        letters.clear()
        letters.addAll(data)
        touched = -1
        requestLayout()
        invalidate()
    }

    private fun itemHeight(): Float = if (letters.isEmpty()) 0f else height.toFloat() / letters.size

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemHeight = itemHeight()
        letters.forEachIndexed { i, letter ->
            paint.color = if (i == touched) Color.parseColor("#0C9CFF") else Color.parseColor("#879099")
            val y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(letter, width / 2f, y, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (letters.isEmpty()) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val index = (event.y / itemHeight()).toInt().coerceIn(0, letters.size - 1)
                if (index != touched) {
                    touched = index
                    listener?.onIndexChanged(letters[index], index)
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val text = letters.getOrNull(touched).orEmpty()
                touched = -1
                listener?.onIndexChanged(text, -1)
                invalidate()
            }
        }
        return true
    }
}
