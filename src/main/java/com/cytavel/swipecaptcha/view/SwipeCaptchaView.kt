package com.cytavel.swipecaptcha.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The swipe check: a picture with a gap, the matching piece on its left edge and a slider track
 * under it. Dragging along the track moves the piece; letting go reports how far it was moved, in
 * pixels of the picture, and how long the drag took. A tap on the round mark at the picture's top
 * right asks for another picture.
 */
class SwipeCaptchaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var bgBitmap: Bitmap? = null
    private var swipeBitmap: Bitmap? = null
    private var captchaCallback: ((offset: Int, durationMs: Long) -> Unit)? = null
    private var refreshListener: (() -> Unit)? = null

    private val density = resources.displayMetrics.density
    private val trackHeight = 40 * density
    private val refreshRadius = 12 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 14 * density
        textAlign = Paint.Align.CENTER
    }

    /** how far the piece is moved, in view pixels */
    private var slide = 0f
    private var downX = 0f
    private var dragging = false
    private var downTime = 0L
    private var errorText: String? = null
    private var locked = false

    fun setBitmap(swipeBitmap: Bitmap, bgBitmap: Bitmap) {
        this.swipeBitmap = swipeBitmap
        this.bgBitmap = bgBitmap
        requestLayout()
        invalidate()
    }

    /**
     * Starts a new round: the piece goes back to the left edge and any error is cleared.
     */
    fun createCaptcha(captchaType: Int) {
        slide = 0f
        errorText = null
        locked = false
        invalidate()
    }

    fun setOnCaptchaCallback(callback: (offset: Int, durationMs: Long) -> Unit) {
        captchaCallback = callback
    }

    fun setOnRefreshClickListener(listener: () -> Unit) {
        refreshListener = listener
    }

    fun showErrorView(message: String) {
        errorText = message
        locked = false
        slide = 0f
        invalidate()
    }

    private fun scale(): Float {
        val bg = bgBitmap ?: return 1f
        return width.toFloat() / bg.width
    }

    private fun pictureHeight(): Float = (bgBitmap?.height ?: 0) * scale()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val bg = bgBitmap
        val picture = if (bg == null) 160 * density else w.toFloat() * bg.height / bg.width
        setMeasuredDimension(w, (picture + trackHeight + 8 * density).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val bg = bgBitmap ?: return
        val s = scale()
        val pictureBottom = pictureHeight()
        canvas.drawBitmap(bg, Rect(0, 0, bg.width, bg.height), RectF(0f, 0f, width.toFloat(), pictureBottom), paint)
        swipeBitmap?.let {
            canvas.drawBitmap(it, Rect(0, 0, it.width, it.height),
                RectF(slide, 0f, slide + it.width * s, it.height * s), paint)
        }
        // refresh mark
        paint.color = Color.argb(160, 0, 0, 0)
        canvas.drawCircle(width - refreshRadius * 1.5f, refreshRadius * 1.5f, refreshRadius, paint)
        canvas.drawText("\u21bb", width - refreshRadius * 1.5f, refreshRadius * 1.5f + textPaint.textSize / 3, textPaint)
        errorText?.let {
            paint.color = Color.argb(200, 220, 60, 60)
            canvas.drawRect(0f, pictureBottom - 28 * density, width.toFloat(), pictureBottom, paint)
            canvas.drawText(it, width / 2f, pictureBottom - 9 * density, textPaint)
        }
        // slider track and thumb
        val trackTop = pictureBottom + 8 * density
        paint.color = Color.rgb(230, 234, 240)
        canvas.drawRoundRect(RectF(0f, trackTop, width.toFloat(), trackTop + trackHeight), trackHeight / 2, trackHeight / 2, paint)
        paint.color = Color.rgb(0, 150, 255)
        canvas.drawRoundRect(RectF(slide, trackTop, slide + trackHeight * 1.4f, trackTop + trackHeight), trackHeight / 2, trackHeight / 2, paint)
        canvas.drawText("\u2192", slide + trackHeight * 0.7f, trackTop + trackHeight / 2 + textPaint.textSize / 3, textPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (bgBitmap == null || locked) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (event.x > width - refreshRadius * 3 && event.y < refreshRadius * 3) {
                    refreshListener?.invoke()
                    return true
                }
                downX = event.x - slide
                downTime = SystemClock.uptimeMillis()
                dragging = true
                errorText = null
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> if (dragging) {
                val maxSlide = width - (swipeBitmap?.width ?: 0) * scale()
                slide = (event.x - downX).coerceIn(0f, maxOf(0f, maxSlide))
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                locked = true
                captchaCallback?.invoke((slide / scale()).toInt(), SystemClock.uptimeMillis() - downTime)
            }
        }
        return true
    }
}
