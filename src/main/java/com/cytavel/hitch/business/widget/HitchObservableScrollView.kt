package com.cytavel.hitch.business.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView

/**
 * The passenger home's scroll view: reports each scroll (and whether the finger moves it) and the scroll state
 * (0 idle, 1 dragged, 2 flung); fling can be switched off, and touches starting on the block view are left to it.
 */
class HitchObservableScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    interface OnScrollListener {
        fun onScroll(view: HitchObservableScrollView?, isTouchScroll: Boolean, l: Int, t: Int, oldl: Int, oldt: Int)

        fun onScrollStateChanged(view: HitchObservableScrollView?, scrollState: Int)
    }

    companion object {
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_TOUCH_SCROLL = 1
        const val SCROLL_STATE_FLING = 2
        private const val IDLE_DELAY_MS = 100L
    }

    private var listener: OnScrollListener? = null
    private var blockView: View? = null
    private var enableFling = true
    private var touching = false
    private var state = SCROLL_STATE_IDLE
    private val idleCheck = Runnable { setState(SCROLL_STATE_IDLE) }

    fun setOnScrollListener(listener: OnScrollListener?) {
        this.listener = listener
    }

    fun setBlockView(view: View?) {
        blockView = view
    }

    fun setEnableFling(enable: Boolean) {
        enableFling = enable
    }

    /** Scrolls to ([x], [y]) over [durationMs] milliseconds. */
    fun smoothScrollTo(x: Int, y: Int, durationMs: Int) {
        android.animation.ObjectAnimator.ofPropertyValuesHolder(
            this,
            android.animation.PropertyValuesHolder.ofInt("scrollX", scrollX, x),
            android.animation.PropertyValuesHolder.ofInt("scrollY", scrollY, y)
        ).setDuration(durationMs.toLong()).start()
    }

    override fun fling(velocityY: Int) {
        if (enableFling) super.fling(velocityY)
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
        listener?.onScroll(this, touching, l, t, oldl, oldt)
        setState(if (touching) SCROLL_STATE_TOUCH_SCROLL else SCROLL_STATE_FLING)
        if (!touching) {
            removeCallbacks(idleCheck)
            postDelayed(idleCheck, IDLE_DELAY_MS)
        }
    }

    private fun setState(newState: Int) {
        if (state == newState) return
        state = newState
        listener?.onScrollStateChanged(this, newState)
    }

    private fun isOnBlockView(ev: MotionEvent): Boolean {
        val view = blockView ?: return false
        if (!view.isShown) return false
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        return rect.contains(ev.rawX.toInt(), ev.rawY.toInt())
    }
}
