package com.cytavel.hitch.business.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * The order pages' scroll view: reports every scroll offset ([OnScrollChangeListener]) and whether it is idle
 * (0), dragged (1) or flung (2) ([OnScrollStateChangedListener]); touches that start on the block view
 * ([setBlockView], e.g. a map or a horizontal list over it) are left to that view.
 */
class HitchNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    interface OnScrollChangeListener {
        fun onScrollChanged(scrollX: Int, scrollY: Int)
    }

    interface OnScrollStateChangedListener {
        fun onScrollStateChanged(view: HitchNestedScrollView, scrollState: Int)
    }

    companion object {
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_TOUCH_SCROLL = 1
        const val SCROLL_STATE_FLING = 2
        private const val IDLE_DELAY_MS = 100L
    }

    private var scrollChangeListener: OnScrollChangeListener? = null
    private var stateListener: OnScrollStateChangedListener? = null
    private var blockView: View? = null
    private var state = SCROLL_STATE_IDLE
    private var touching = false
    private val idleCheck = Runnable { setState(SCROLL_STATE_IDLE) }

    fun setOnScrollChangeListener(listener: OnScrollChangeListener?) {
        scrollChangeListener = listener
    }

    fun setOnScrollStateChangedListener(listener: OnScrollStateChangedListener?) {
        stateListener = listener
    }

    fun setBlockView(view: View?) {
        blockView = view
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && isOnBlockView(ev)) return false
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> touching = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touching = false
                removeCallbacks(idleCheck)
                postDelayed(idleCheck, IDLE_DELAY_MS)
            }
        }
        return super.onTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollChangeListener?.onScrollChanged(l, t)
        setState(if (touching) SCROLL_STATE_TOUCH_SCROLL else SCROLL_STATE_FLING)
        if (!touching) {
            removeCallbacks(idleCheck)
            postDelayed(idleCheck, IDLE_DELAY_MS)
        }
    }

    private fun setState(newState: Int) {
        if (state == newState) return
        state = newState
        stateListener?.onScrollStateChanged(this, newState)
    }

    private fun isOnBlockView(ev: MotionEvent): Boolean {
        val view = blockView ?: return false
        if (!view.isShown) return false
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        return rect.contains(ev.rawX.toInt(), ev.rawY.toInt())
    }
}
