package com.cytavel.library.lego.support

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cytavel.library.lego.core.IFooterHolder
import com.jingyao.freight.R

/**
 * The footer of a Lego list: a spinner while the next page loads, and a line that says whether
 * more can be loaded.
 */
class LegoFooter(private val parent: ViewGroup) : IFooterHolder {

    private val density = parent.resources.displayMetrics.density

    private val progress = ProgressBar(parent.context).apply {
        val size = (16 * density).toInt()
        layoutParams = LinearLayout.LayoutParams(size, size).apply { rightMargin = (6 * density).toInt() }
        visibility = View.GONE
    }

    private val text = TextView(parent.context).apply {
        setTextColor(Color.parseColor("#999999"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setText(R.string.lego_footer_load_more)
    }

    private val footerView: View = LinearLayout(parent.context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        val padding = (14 * density).toInt()
        setPadding(0, padding, 0, padding)
        addView(progress)
        addView(text)
    }

    override fun getView(): View = footerView

    override fun onLoading() {
        progress.visibility = View.VISIBLE
        text.setText(R.string.lego_footer_loading)
    }

    override fun loadEnd() {
        progress.visibility = View.GONE
        text.setText(R.string.lego_footer_load_more)
    }

    override fun loadEndWithNoMore() {
        progress.visibility = View.GONE
        text.setText(R.string.lego_footer_no_more)
    }
}
