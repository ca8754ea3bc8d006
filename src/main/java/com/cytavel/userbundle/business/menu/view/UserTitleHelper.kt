package com.cytavel.userbundle.business.menu.view

import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * Shows a page's title bar once its content is scrolled past [threshold] pixels (the anchor's
 * height when an anchor is given) and hides it again above that.
 */
class UserTitleHelper(
    private val titleView: View?,
    private val titleLayout: View?,
    private val scrollView: NestedScrollView?,
    private val anchorView: View?
) {

    interface OnTitleScrollListener {
        fun onTitleShow()
        fun onTitleHide()
    }

    private var listener: OnTitleScrollListener? = null
    private var titleShown = false

    fun setTitleScrollListener(listener: OnTitleScrollListener): UserTitleHelper {
        this.listener = listener
        return this
    }

    fun init() {
        scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val threshold = anchorView?.height?.takeIf { it > 0 } ?: (titleLayout?.height ?: 0)
            val show = scrollY > threshold
            if (show != titleShown) {
                titleShown = show
                if (show) listener?.onTitleShow() else listener?.onTitleHide()
            }
        })
        titleView?.visibility = View.GONE
    }
}
