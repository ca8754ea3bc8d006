package com.cytavel.hitch.business.contextaware.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The frame of the scene-aware card's map inside the scrolling home: while a finger is on it, the scrolling
 * parents given to [init] let it have the gesture (so the map pans instead of the page scrolling). Its corners are
 * rounded by [setRadius].
 */
class NestedMapConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var scrollParent: ViewParent? = null
    private var radius = 0f
    private val clipPath = Path()
    private val clipRect = RectF()

    /** [parent]: the view whose scrolling ancestors give way to the map. */
    fun init(parent: ViewParent?) {
        scrollParent = parent
    }

    /** Rounds the corners to [radius] px. */
    fun setRadius(radius: Int) {
        this.radius = radius.toFloat()
        invalidate()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> disallowParents(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> disallowParents(false)
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun disallowParents(disallow: Boolean) {
        (scrollParent ?: parent)?.requestDisallowInterceptTouchEvent(disallow)
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (radius <= 0f) {
            super.dispatchDraw(canvas)
            return
        }
        clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW)
        val saved = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saved)
    }
}
