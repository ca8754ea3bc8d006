/*
 * A pull-to-refresh header for SmartRefreshLayout that shows a text label for each refresh state
 * and passes drag movement on to an optional listener. The label strings are loaded once during
 * construction. After that, the layout calls onStateChanged as the pull goes through its states,
 * calls onMoving on each movement frame and calls onFinish when a refresh ends. Each of these
 * updates refreshTv or notifies moveListener. The public setters only recolour the background, the
 * progress bar and the label.
 */
package com.cytavel.freight.grabOrder.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater

import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract
import kotlinx.android.synthetic.main.freight_main_refresh_header.view.*

class RefreshHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : InternalAbstract(context, attrs, defStyleAttr), RefreshHeader {

    // Every label starts as null because its initializer runs before init, so each null check in
    // init is true at construction and loads the string.
    private var REFRESH_HEADER_PULLING: String? = null
    private var REFRESH_HEADER_REFRESHING: String? = null
    private var REFRESH_HEADER_LOADING: String? = null
    private var REFRESH_HEADER_RELEASE: String? = null
    private var REFRESH_HEADER_FINISH: String? = null
    private var REFRESH_HEADER_FAILED: String? = null
    private var REFRESH_HEADER_UPDATE: String? = null
    private var REFRESH_HEADER_SECONDARY: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.freight_main_refresh_header, this)

        if (REFRESH_HEADER_PULLING == null)
            // The pulling and release labels come from this app's own strings, and the other
            // labels come from the library's srl_ strings.
            REFRESH_HEADER_PULLING = context.getString(R.string.freight_refresh_hint)
        if (REFRESH_HEADER_REFRESHING == null)
            REFRESH_HEADER_REFRESHING = context.getString(R.string.srl_header_refreshing)
        if (REFRESH_HEADER_LOADING == null)
            REFRESH_HEADER_LOADING = context.getString(R.string.srl_header_loading)
        if (REFRESH_HEADER_RELEASE == null)
            REFRESH_HEADER_RELEASE = context.getString(R.string.freight_release_hint)
        if (REFRESH_HEADER_FINISH == null)
            REFRESH_HEADER_FINISH = context.getString(R.string.srl_header_finish)
        if (REFRESH_HEADER_FAILED == null)
            REFRESH_HEADER_FAILED = context.getString(R.string.srl_header_failed)
        if (REFRESH_HEADER_UPDATE == null)
            REFRESH_HEADER_UPDATE = context.getString(R.string.srl_header_update)
        if (REFRESH_HEADER_SECONDARY == null)
            REFRESH_HEADER_SECONDARY = context.getString(R.string.srl_header_secondary)
    }

    // The kernel is not kept, so this header never drives the layout itself.
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        // The label shows the finish or failure text and the listener hears about it first. The
        // base class's return value is then handed back to the layout unchanged.
        refreshTv.text = if (success) REFRESH_HEADER_FINISH else REFRESH_HEADER_FAILED
        moveListener?.onFinish()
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
        // isDragging is ignored, so the listener gets offsets both while the user drags and while
        // the header springs back.
        moveListener?.onMove(offset)
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // For example, pulling past the threshold gives ReleaseToRefresh and the release text, and
        // letting go gives RefreshReleased and then Refreshing, which show the refreshing text.
        // Any state not listed leaves the label as it was, so the finish text set in onFinish
        // stays visible.
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> refreshTv.text =
                REFRESH_HEADER_PULLING
            RefreshState.Refreshing, RefreshState.RefreshReleased -> refreshTv.text =
                REFRESH_HEADER_REFRESHING
            RefreshState.ReleaseToRefresh -> refreshTv.text = REFRESH_HEADER_RELEASE
            RefreshState.Loading -> refreshTv.text = REFRESH_HEADER_LOADING
            RefreshState.ReleaseToTwoLevel -> refreshTv.text = REFRESH_HEADER_SECONDARY
            else -> {
            }
        }
    }

    // Only one listener is held, and assigning a new one replaces the old one.
    var moveListener: OnMoveListener? = null


    fun setBackGroundColor(color: Int) {
        // The value is used as a resource id, not as a colour value.
        headMarketVIv.setBackgroundResource(color)
    }

    fun setProcessBackground(color: Int) {
        // Here the value is a packed ARGB colour, not a resource id.
        progressBar.indeterminateTintList = ColorStateList.valueOf(color)
    }

    fun setRefreshTitleColor(color: Int) {
        refreshTv.setTextColor(color)
    }

    // onMove receives the pixel offset on every movement frame, and onFinish fires once each time
    // a refresh ends.
    interface OnMoveListener {
        fun onMove(offset: Int)
        fun onFinish()
    }
}
