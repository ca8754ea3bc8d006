/*
 * A RecyclerView that caps its own height at maxHeight and stops its ancestors from intercepting
 * its touches, so it can scroll inside another scrolling container. onMeasure rewrites the height
 * spec before RecyclerView measures with it, and dispatchTouchEvent repeats the no-intercept
 * request for every event it receives.
 */
package com.cytavel.homepage.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.utils.DeviceUtil

class ChildRecyclerView : RecyclerView {

    /**
     * 内部的最大高度
     */
    var maxHeight: Int = DeviceUtil.dp2px(context, 239f)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {}

    /**
     * 不让父布局拦截触摸事件
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Calling this on every event, not only on ACTION_DOWN, sets the flag again for each new
        // gesture.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val size = MeasureSpec.getSize(heightSpec)
        var realHeight = heightSpec
        // A negative maxHeight turns the cap off, and the parent's spec is passed on unchanged.
        if (maxHeight >= 0) {
            val mode = MeasureSpec.getMode(heightSpec)
            when (mode) {
                // With no limit from the parent, the list may still grow only up to maxHeight.
                MeasureSpec.UNSPECIFIED ->
                    realHeight = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)

                // Example: with maxHeight 300, an EXACTLY 400 spec becomes EXACTLY 300, while
                // EXACTLY 200 stays 200.
                MeasureSpec.EXACTLY -> {
                    //确定的高度
                    realHeight = MeasureSpec.makeMeasureSpec(Math.min(size, maxHeight), MeasureSpec.EXACTLY)
                }
                // The parent's limit and maxHeight both apply, and the smaller one wins.
                MeasureSpec.AT_MOST ->
                    //最大是内部的maxHeight
                    realHeight = MeasureSpec.makeMeasureSpec(Math.min(size, maxHeight), MeasureSpec.AT_MOST)
                else -> realHeight = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            }
        } else {
            realHeight = heightSpec
        }
        super.onMeasure(widthSpec, realHeight)
    }

}
