/*
 * A transparent overlay that swallows all touches. onInterceptTouchEvent takes every gesture from
 * the inflated children and blocks ancestors from intercepting. onTouchEvent consumes each event
 * and notifies onTouchDownCallback only on ACTION_DOWN.
 */
package com.cytavel.homepage.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import com.jingyao.freight.R

/**
 * 事件遮罩透明view
 */
class MaskView : FrameLayout {

    /**
     * 给外界需要透传touch的时候的监听器
     */
    var onTouchDownCallback: OnTouchDownCallback? = null

    interface OnTouchDownCallback {
        fun onTouchDown()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.homepage_search_result_view_mask, this)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            // This fires once per gesture, at the first touch, before any movement is known.
            onTouchDownCallback?.onTouchDown()
        }
        return true
    }
}
