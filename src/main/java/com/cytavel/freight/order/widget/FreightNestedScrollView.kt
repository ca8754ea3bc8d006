/*
 * Extends NestedScrollView to report scroll offsets and a coarse scroll state (idle, finger
 * scroll, fling up or fling down) to listeners. Touch events set or clear mIsTouched, and
 * onScrollChanged turns scrolling under the finger into the touch-scroll state. The gesture
 * detector turns flings into the two fling states. Lifting the finger or a fling starts a
 * main-thread poll that samples scrollY every 80 ms and reports idle once the finger is up and the
 * offset stops changing. An optional block view marks a vertical band whose touches are not used
 * for scrolling.
 */
package com.cytavel.freight.order.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView

@SuppressLint("ClickableViewAccessibility")
class FreightNestedScrollView :
    NestedScrollView {

    /**
     * When set, touches whose y falls between this view's top and bottom, shifted by scrollY, are
     * not passed on for scrolling.
     */
    private var blockView: View? = null
    /**
     * True from a down until an up or cancel; while true, the stop poll keeps running and scroll
     * changes count as finger scrolling.
     */
    private var mIsTouched = false
    private var onScrollChangeListener: OnScrollChangeListener? = null
    private var onScrollStateChangedListener: OnScrollStateChangedListener? = null

    private val MSG_SCROLL = 1
    private val CHECK_SCROLL_STOP_DELAY_MILLIS = 80
    /**
     * The last state reported through setScrollState, which compares against it to skip repeats.
     */
    private var mScrollState = SCROLL_STATE_IDLE
    private val mHandler =
        Handler(Looper.getMainLooper(), object : Handler.Callback {
            // Int.MIN_VALUE as a start value means the first poll never matches, so idle needs two
            // equal samples 80 ms apart: scrollY 100 is stored and the poll is rescheduled, then
            // 100 again with no finger gives idle.
            private var mLastY = Int.MIN_VALUE
            override fun handleMessage(msg: Message): Boolean {
                if (msg.what == MSG_SCROLL) {
                    val y = scrollY
                    if (!mIsTouched && mLastY == y) {
                        // scrolling has stopped
                        mLastY = Int.MIN_VALUE
                        // Resetting the sample makes the next stop check start from scratch.
                        setScrollState(SCROLL_STATE_IDLE)
                    } else {
                        mLastY = y
                        restartCheckStopTiming()
                    }
                    return true
                }
                return false
            }
        })

    companion object {
        // Not touched and no longer scrolling
        const val SCROLL_STATE_IDLE = 0

        // We are currently actively scrolling caused by a finger scroll
        const val SCROLL_STATE_TOUCH_SCROLL = 1

        // Fling with a non-positive vertical velocity
        const val SCROLL_STATE_FLING_UP = 3

        // Fling with a positive vertical velocity
        const val SCROLL_STATE_FLING_DOWN = 2
    }

    private val detector: GestureDetector = GestureDetector(
        context,
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // A positive velocityY maps to fling down, and zero or negative maps to fling up;
                // despite its name, isUp holds either state.
                val isUp = if (velocityY > 0) SCROLL_STATE_FLING_DOWN else SCROLL_STATE_FLING_UP
                setScrollState(isUp)
                // Starts the stop poll so that the end of the fling is reported as idle.
                restartCheckStopTiming()
                return false
            }
        })

    private fun handleDownEvent(ev: MotionEvent) {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mIsTouched = true
            }
        }
    }

    private fun handleUpEvent(ev: MotionEvent) {
        when (ev.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mIsTouched = false

                restartCheckStopTiming()
            }
        }
    }

    /**
     * Removing pending messages first keeps at most one check queued, so each call pushes the next
     * check 80 ms out.
     */
    private fun restartCheckStopTiming() {
        mHandler.removeMessages(MSG_SCROLL)
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL, CHECK_SCROLL_STOP_DELAY_MILLIS.toLong())
    }

    private fun setScrollState(state: Int) {
        if (mScrollState != state) {
            mScrollState = state
            // The listener is told only when the state actually changes.
            onScrollStateChangedListener?.onScrollStateChanged(this, state)
        }
    }

    fun setBlockView(view: View) {
        this.blockView = view
    }

    fun setOnScrollChangeListener(onScrollChangeListener: OnScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener
    }

    fun setOnScrollStateChangedListener(onScrollStateChangedListener: OnScrollStateChangedListener) {
        this.onScrollStateChangedListener = onScrollStateChangedListener
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    interface OnScrollChangeListener {
        fun onScrollChanged(scrollX: Int, scrollY: Int)
    }

    interface OnScrollStateChangedListener {
        fun onScrollStateChanged(view: FreightNestedScrollView, scrollState: Int)
    }


    /**
     * Intercept also runs for events bound for children, so the touch flag is kept even when a
     * child takes the gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handleDownEvent(ev)
        handleUpEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the queued check so the main-thread handler stops polling a detached view.
        mHandler.removeMessages(MSG_SCROLL)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Any exception raised while handling the event makes it count as unhandled.
        return try {
            if (blockView == null) {
                handleUpEvent(ev)
                detector.onTouchEvent(ev)
                super.onTouchEvent(ev)
            } else {
                // Band test with an example: block view top 300, bottom 500, scrollY 200 puts the
                // band at y between 100 and 300.
                blockView?.run {
                    // touches inside the blocking view are not handled as scrolls
                    if (ev.y > top - this@FreightNestedScrollView.scrollY &&
                        ev.y < bottom - this@FreightNestedScrollView.scrollY
                    ) {
                        // Marks the finger as down during a move, which keeps the stop check from
                        // reporting idle, but skips the fling detector. A down returned unhandled
                        // gets no up, so it is not marked.
                        mIsTouched = ev.action == MotionEvent.ACTION_MOVE
                        // For an up or cancel in the band, this clears the touch state and starts
                        // the stop poll; a down is ignored by handleUpEvent.
                        if (!mIsTouched) handleUpEvent(ev)
                        false
                    } else {
                        handleUpEvent(ev)
                        detector.onTouchEvent(ev)
                        super.onTouchEvent(ev)
                    }
                } ?: false
            }
        } catch (e: Exception) {
            false
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChangeListener?.onScrollChanged(scrollX, scrollY)
        // Movement counts as finger scrolling only while touched; fling and idle states come from
        // the detector and the poll.
        if (mIsTouched) {
            setScrollState(SCROLL_STATE_TOUCH_SCROLL)
        }
    }

    /**
     * Tells the listener directly without storing the value, so later setScrollState calls still
     * compare against the previous mScrollState.
     */
    fun updateScrollState(curState: Int) {
        onScrollStateChangedListener?.onScrollStateChanged(this, curState)
    }
}
