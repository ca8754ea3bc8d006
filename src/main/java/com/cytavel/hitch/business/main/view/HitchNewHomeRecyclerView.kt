package com.cytavel.hitch.business.main.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * The driver home's passenger list, the last child of [HitchNewHomeScrollView]: it scrolls by itself only once the
 * page reached the list's top, which nested scrolling gives (the outer view consumes the pre-scroll first).
 */
class HitchNewHomeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        isNestedScrollingEnabled = true
        overScrollMode = OVER_SCROLL_NEVER
    }
}
