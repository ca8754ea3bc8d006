package com.cytavel.hitch.business.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A list inside [HitchNewHomeScrollView] (common addresses, routes, destinations): it does not scroll vertically by
 * itself, so the page scrolls; a horizontal one ([setScrollDirection] false) keeps its horizontal drags from the
 * parent.
 */
class HitchNewHomeRecyclerViewInScroll @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var vertical = true
    private var downX = 0f
    private var downY = 0f

    init {
        isNestedScrollingEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
    }

    /** True for a vertical list (the default), false for a horizontal one. */
    fun setScrollDirection(isVertical: Boolean) {
        vertical = isVertical
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!vertical) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    val horizontal = Math.abs(ev.x - downX) >= Math.abs(ev.y - downY)
                    parent?.requestDisallowInterceptTouchEvent(horizontal)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
