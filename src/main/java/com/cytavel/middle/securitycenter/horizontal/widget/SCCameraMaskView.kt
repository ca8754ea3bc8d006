package com.cytavel.middle.securitycenter.horizontal.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Darkens the screen outside the camera's frame (the preview size fitted into the total size) and draws the hint
 * outline, if any, in the middle of the frame.
 */
class SCCameraMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var totalWidth = 0
    private var totalHeight = 0
    private var cameraWidth = 0
    private var cameraHeight = 0
    private var hintIcon: Bitmap? = null
    private var hintWidth = 0
    private var hintHeight = 0
    private val maskPaint = Paint().apply { color = Color.parseColor("#99000000") }

    fun setTotalWidth(width: Int) {
        totalWidth = width
        invalidate()
    }

    fun setTotalHeight(height: Int) {
        totalHeight = height
        invalidate()
    }

    fun setCameraSize(width: Int, height: Int) {
        cameraWidth = width
        cameraHeight = height
        invalidate()
    }

    fun setHintIcon(width: Int, height: Int, icon: Bitmap) {
        hintWidth = width
        hintHeight = height
        hintIcon = icon
        invalidate()
    }

    /** The camera frame: the camera's size scaled to fit the view, centred. */
    private fun frame(): RectF {
        val w = (if (totalWidth > 0) totalWidth else width).toFloat()
        val h = (if (totalHeight > 0) totalHeight else height).toFloat()
        if (cameraWidth <= 0 || cameraHeight <= 0) return RectF(0f, 0f, w, h)
        val scale = minOf(w / cameraHeight, h / cameraWidth)
        val fw = cameraHeight * scale
        val fh = cameraWidth * scale
        return RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val f = frame()
        canvas.drawRect(0f, 0f, width.toFloat(), f.top, maskPaint)
        canvas.drawRect(0f, f.bottom, width.toFloat(), height.toFloat(), maskPaint)
        canvas.drawRect(0f, f.top, f.left, f.bottom, maskPaint)
        canvas.drawRect(f.right, f.top, width.toFloat(), f.bottom, maskPaint)
        val icon = hintIcon ?: return
        val left = f.centerX() - hintWidth / 2f
        val top = f.centerY() - hintHeight / 2f
        canvas.drawBitmap(icon, null, RectF(left, top, left + hintWidth, top + hintHeight), null)
    }
}
