/*
 * Draws a gradient bar as a tab indicator and slides it by scrolling this LinearLayout's own
 * content with a Scroller. startScroll resizes the bar when the tab widths differ, then on a
 * posted pass starts a 600 ms animation. computeScroll steps that animation frame by frame.
 */
package com.cytavel.express.business.home.sheet.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.Scroller
import com.jingyao.freight.R

class ExpressMainTabLayoutIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    var view = View(context)
    private var scroller: Scroller

    private val indicatorWidth = resources.getDimension(R.dimen.padding_30).toInt()
    private val indicatorHeight = resources.getDimension(R.dimen.padding_3).toInt()

    companion object {
        const val SCROLL_DURATION = 600
    }

    init {
        addView(view, LayoutParams(indicatorWidth, indicatorHeight))
        view.setBackgroundResource(R.drawable.hitch_shape_gradient_ffffff_139fff)
        scroller = Scroller(context)
    }

    override fun computeScroll() {
        super.computeScroll()
        // computeScrollOffset returns true while the animation runs. Each frame scrolls to the
        // current x and invalidates, which leads to another computeScroll call.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            invalidate()
        }
    }

    /**
     * The cast holds because init added the bar with LinearLayout.LayoutParams.
     */
    fun setViewWidth(viewWidth: Int) {
        val layoutParams = view.layoutParams as LayoutParams
        layoutParams.width = viewWidth
        view.layoutParams = layoutParams
    }


    fun startScroll(scrollDistance: Int, curTypeWidth:Int, preTypeWidth: Int) {
        if(curTypeWidth != preTypeWidth){
            setViewWidth(curTypeWidth)
        }
        // Posting runs the scroll after the layout pass requested by setViewWidth, and it reads
        // scrollX at that time.
        post {
            // The distance is negated because a negative scroll shifts content right. For example,
            // from scrollX 0 with scrollDistance 100, the Scroller runs from 0 to -100 and the bar
            // moves 100 px right.
            scroller.startScroll(scrollX, 0, -scrollDistance, 0, SCROLL_DURATION)
            invalidate()
            scrollX += scrollDistance
        }
    }

}
