package com.cytavel.homepage.widget

import androidx.annotation.IntDef

/** Where a spotlight pop-up was tapped. */
object HomePopupWindowShowDetailView {
    const val CLICK_GRID = 0x00
    const val CLICK_EXTRA_EXPLAIN = 0x01
    const val CLICK_MASK = 0x02
    const val CLICK_CLOSE_BUTTON = 0x03

    @IntDef(CLICK_GRID, CLICK_EXTRA_EXPLAIN, CLICK_MASK, CLICK_CLOSE_BUTTON)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ClickPosition
}
