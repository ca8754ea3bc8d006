/*
 * Provides a pull-to-refresh header for SmartRefreshLayout. It inflates a layout holding a
 * container and a progress bar, passes each move offset to an optional listener, and lets callers
 * set the container's background and the progress bar's tint. The init block must inflate the
 * layout before setMarkingState runs, because both setters reach the views through synthetic
 * properties of that layout.
 */
package com.cytavel.homepage.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.ColorInt
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract
import kotlinx.android.synthetic.main.homepage_view_refresh_head_v3.view.headerContainer
import kotlinx.android.synthetic.main.homepage_view_refresh_head_v3.view.progressBar

class RefreshHeaderV3View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        InternalAbstract(context, attrs, defStyleAttr), RefreshHeader {

    interface OnMoveListener {
        fun onMove(offset: Int)
    }

    var moveListener: OnMoveListener? = null

    /**
     * Left empty, so state changes do not alter this header.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {

    }

    init {
        LayoutInflater.from(context).inflate(R.layout.homepage_view_refresh_head_v3, this)
        setMarkingState(false)
    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        return super.onFinish(layout, success)
    }

    /**
     * Left empty, so the kernel and the heights passed here are not stored.
     */
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // Calls the base class first, then reports only the offset to moveListener if one is set.
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
        moveListener?.onMove(offset)
    }

    fun setHeaderColor(@ColorInt color: Int) {
        headerContainer.setBackgroundColor(color)
    }

    /**
     * true picks the color_white_bg resource and false picks homepage_color_008BFF. The init block
     * starts with false.
     */
    fun setMarkingState(isMarking: Boolean) {
        val color = if (isMarking) R.color.color_white_bg else R.color.homepage_color_008BFF
        val progressColorList = ColorStateList.valueOf(context.resources.getColor(color))
        progressBar.indeterminateTintList = progressColorList
    }
}
