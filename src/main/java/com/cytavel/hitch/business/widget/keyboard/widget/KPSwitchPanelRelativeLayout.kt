package com.cytavel.hitch.business.widget.keyboard.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * The panel under a chat's input that takes the keyboard's place (quick replies, more functions). It takes the
 * keyboard's last height so that switching between them does not move the input; with
 * [setIgnoreRecommendHeight] it keeps its own height instead.
 */
class KPSwitchPanelRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var ignoreRecommendHeight = false

    fun setIgnoreRecommendHeight(ignore: Boolean) {
        ignoreRecommendHeight = ignore
    }

    /** The keyboard was this high: the panel takes the height (unless it keeps its own). */
    fun refreshHeight(keyboardHeight: Int) {
        if (ignoreRecommendHeight || keyboardHeight <= 0) return
        val lp = layoutParams ?: return
        if (lp.height != keyboardHeight) {
            lp.height = keyboardHeight
            requestLayout()
        }
    }
}
