/*
 * A LegoRecyclerView that, while needMask is true, takes every gesture itself so its items never
 * receive touches. It reports each finished gesture to onTouchDownCallback as either a tap or not
 * a tap. With needMask false, both touch methods defer to the superclass and the list behaves as
 * usual. The down and up coordinates are kept in fields between the two events of a single
 * gesture.
 */
package com.cytavel.homepage.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.cytavel.library.lego.core.LegoRecyclerView
import kotlin.math.abs

/**
 * 遮罩RecyclerView，主要用于拦截事件和子内部的点击事件
 */
class MaskLegoRecyclerView : LegoRecyclerView {

    /**
     * 是否需要遮罩
     */
    var needMask = true

    /**
     * 给外界需要透传touch的时候的监听器
     */
    var onTouchDownCallback: OnTouchDownCallback? = null

    /**
     * x1 and y1 hold the ACTION_DOWN point, and x2 and y2 hold the ACTION_UP point of the current
     * gesture.
     */
    private var x1 = 0f
    private var x2 = 0f
    private var y1 = 0f
    private var y2 = 0f

    interface OnTouchDownCallback {
        /**
         * click is true when the finger moved less than 30 pixels along both axes between down and
         * up.
         */
        fun onPressed(click: Boolean)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)


    /**
     * While needMask is set, every gesture is taken from the children and ancestors may not
     * intercept. When it is false, the list intercepts as a RecyclerView does, so a drag scrolls it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!needMask && ev != null) {
            return super.onInterceptTouchEvent(ev)
        }
        try {
            if (needMask) {
                parent.requestDisallowInterceptTouchEvent(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return needMask
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event is treated as consumed.
        if (event == null) {
            return true
        }

        if (!needMask) {
            return super.onTouchEvent(event)
        }

        try {
            // ACTION_MOVE and ACTION_CANCEL are ignored, so a cancelled gesture reports nothing.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    x1 = event.x
                    y1 = event.y
                }
                MotionEvent.ACTION_UP -> {
                    x2 = event.x
                    y2 = event.y

                    // Example: a down at (100,100) and an up at (120,125) give deltas of 20 and
                    // 25, so onPressed(true) is called. An up at (100,140) gives a delta of 40, so
                    // onPressed(false) is called.
                    if (abs(x1 - x2) < 30 && abs(y1 - y2) < 30) {
                        onTouchDownCallback?.onPressed(true)
                    } else {
                        onTouchDownCallback?.onPressed(false)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Returning true keeps this view as the touch target, so the ACTION_UP that follows an
        // ACTION_DOWN reaches it.
        return true
    }
}
