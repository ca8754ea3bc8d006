/*
 * Provides a pull-to-refresh header for the SmartRefresh layout that shows only a progress bar
 * tinted with a fixed color. Layout inflation, progressBar lookup and tinting happen during
 * construction, in that order. The state and initialization callbacks do nothing, while onFinish
 * and onMoving defer to InternalAbstract.
 */
package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract

class MineRefreshHeader @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : InternalAbstract(context, attrs, defStyleAttr), RefreshHeader {


    // Must come before the progressBar property, because initializers run in declaration order;
    // otherwise findViewById would find nothing.
    init {
        LayoutInflater.from(context).inflate(R.layout.user_me_v2_refresh_header, this)
    }
    var progressBar: ProgressBar? = findViewById(R.id.progressBar)

    // Runs after progressBar is assigned, so the tint reaches the bar.
    init {
        initProgressBarColor()
    }

    fun initProgressBarColor() {
        val color = context.resources.getColor(R.color.user_color_008bff)
        val colorStateList = ColorStateList.valueOf(color)
        progressBar?.indeterminateTintList = colorStateList
    }

    // No-op: the header reads neither the kernel nor its heights.
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {

    }

    // Returns the base class's delay before the header closes; success is not shown differently.
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        return super.onFinish(layout, success)
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
    }
}
