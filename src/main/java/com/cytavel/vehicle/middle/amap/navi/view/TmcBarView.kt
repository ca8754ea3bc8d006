package com.cytavel.vehicle.middle.amap.navi.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 竖向路况条：整条为路线，光标（车）位置按剩余长度占全程的比例画出
 */
class TmcBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF1CBF6E") }
    private val cursorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF0B82F1") }

    /** 全程长度（米） */
    var totalLength: Int = 0

    /** 剩余长度（米） */
    var cursorPos: Int = 0
        private set

    fun setCursorPos(retainLength: Int) {
        cursorPos = retainLength
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), barPaint)
        if (totalLength > 0) {
            val y = height * (cursorPos.coerceIn(0, totalLength).toFloat() / totalLength)
            canvas.drawRect(0f, y - 4f, width.toFloat(), y + 4f, cursorPaint)
        }
    }
}
