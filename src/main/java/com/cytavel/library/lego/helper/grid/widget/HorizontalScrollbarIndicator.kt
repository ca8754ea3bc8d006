/*
 * Draws a horizontal scrollbar that follows a RecyclerView's scroll position. The init block
 * inflates a layout holding a background bar and an indicator bar. bindRecycleView attaches a
 * scroll listener, and each scroll calls updateMargin, which turns the list's scroll position into
 * a left margin on the indicator. setConfig recolors both bars from color strings and can be
 * called at any time after construction.
 */
package com.cytavel.library.lego.helper.grid.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.layout.HMUILinearLayout
import com.jingyao.freight.R

class HorizontalScrollbarIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var scrollbarBackground: HMUILinearLayout? = null
    var scrollbarIndicator: HMUILinearLayout? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.lego_grid_card_scroll_bar, this)
        scrollbarBackground = this.findViewById(R.id.scrollbarBackground)
        scrollbarIndicator = this.findViewById(R.id.scrollbarIndicator)
    }

    private fun updateMargin(
        context: Context,
        recyclerView: RecyclerView
    ) {
        val range = recyclerView.computeHorizontalScrollRange()
        val offset = recyclerView.computeHorizontalScrollOffset()
        val extent = recyclerView.computeHorizontalScrollExtent()
        val maxScrollDistance = range - extent

        // When range equals extent the content fits and nothing can scroll, so returning here
        // avoids dividing by zero.
        if (maxScrollDistance == 0) return

        // Progress runs from 0 at the start to 1 at the end: offset 150, range 1000 and extent 700
        // give 150 / 300 = 0.5, so the margin is half of 20dp.
        val scrollProgress = offset.toFloat() / maxScrollDistance.toFloat()
        val horizontalMargin = DeviceUtil.dp2px(context, 20.0f) * scrollProgress // 最终margin约束 0 ~ 20dp

        val layoutParams = scrollbarIndicator?.layoutParams as LinearLayout.LayoutParams
        layoutParams.leftMargin = horizontalMargin.toInt()
        // Assigning the params back requests a new layout, so the changed margin is drawn.
        scrollbarIndicator?.layoutParams = layoutParams
    }

    /**
     * A null list does nothing, and each call adds one more listener.
     */
    fun bindRecycleView(recyclerView: RecyclerView?) {
        recyclerView?.apply {
            this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The host view's context is passed so the dp conversion uses this view's
                    // display metrics.
                    updateMargin(this@HorizontalScrollbarIndicator.context, recyclerView)
                }
            })
        }
    }

    fun setConfig(
        colorBackground: String?,
        colorIndicator: String?
    ) {
        // If a string fails to parse, the exception is caught and printed. A failure on the
        // background color also skips the indicator color.
        try {
            scrollbarBackground?.setBackgroundColor(Color.parseColor(colorBackground))
            scrollbarIndicator?.setBackgroundColor(Color.parseColor(colorIndicator))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
