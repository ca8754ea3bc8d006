package com.cytavel.transitcode.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The letter index beside the city-card list: the letters from top to bottom ("热" for the hot cities first); touching
 * or sliding over one tells the listener which letter it is.
 */
class TransitSideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val letters = listOf("热") + ('A'..'Z').map { it.toString() }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textAlign = Paint.Align.CENTER
        textSize = 11f * resources.displayMetrics.scaledDensity
    }

    private var listener: ((Boolean, String) -> Unit)? = null

    private var touchedIndex = -1

    /** [listener] gets whether the finger is still down, and the letter under it. */
    fun setOnTouchLetterChangeListenner(listener: (Boolean, String) -> Unit) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (height == 0) return
        val cell = height.toFloat() / letters.size
        letters.forEachIndexed { index, letter ->
            val baseline = cell * index + cell / 2 - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(letter, width / 2f, baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (height == 0) return false
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (index != touchedIndex) {
                    touchedIndex = index
                    listener?.invoke(true, letters[index])
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchedIndex = -1
                listener?.invoke(false, letters[index])
            }
        }
        return true
    }
}
