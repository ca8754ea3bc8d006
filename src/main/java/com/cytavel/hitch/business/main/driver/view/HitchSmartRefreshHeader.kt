package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.utils.dpToPxInt
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * The driver home's refresh header: an arrow ([R.id.ivPullArrow]) and a status line ([R.id.tvTextStatusView]) that
 * follow the pull (pull, release, refreshing, done); the page recolours both over its dark top.
 */
class HitchSmartRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ClassicsHeader(context, attrs, defStyleAttr) {

    private val ivArrow = ImageView(context).apply {
        id = R.id.ivPullArrow
        setImageResource(R.drawable.hitch_ic_smart_refresh_arrow_white)
    }
    private val tvStatus = TextView(context).apply {
        id = R.id.tvTextStatusView
        setTextColor(Color.parseColor("#868D96"))
        textSize = 12f
        setText(R.string.hitch_refresh_pull)
    }

    init {
        removeAllViews()
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            addView(ivArrow, LinearLayout.LayoutParams(16.dpToPxInt(), 16.dpToPxInt()))
            addView(tvStatus)
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, 60.dpToPxInt()))
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        tvStatus.setText(when (newState) {
            RefreshState.ReleaseToRefresh -> R.string.hitch_refresh_release
            RefreshState.Refreshing, RefreshState.RefreshReleased -> R.string.hitch_refresh_loading
            RefreshState.RefreshFinish -> R.string.hitch_refresh_done
            else -> R.string.hitch_refresh_pull
        })
        ivArrow.rotation = if (newState == RefreshState.ReleaseToRefresh) 180f else 0f
    }
}
