package com.cytavel.hitch.business.match.view

import android.content.Context
import android.util.AttributeSet
import com.jingyao.freight.R

/** How the driver's list is ordered: choice i asks for sort method i + 1 (2 is the earliest start, as the early-time button asks). */
class HitchMatchSortView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HitchMatchFilterView(context, attrs) {

    interface SortCallback {
        fun selectSortType(type: Int, sortText: String)
    }

    private var callback: SortCallback? = null
    private var fromType = 0
    private var useDefaultSort = true

    init {
        setChoices(resources.getStringArray(R.array.hitch_match_sort_options).toList()) { index, label ->
            callback?.selectSortType(index + 1, label)
        }
    }

    fun setSortCallback(callback: SortCallback?) {
        this.callback = callback
    }

    /** [useDefaultSort] false: the page opens sorted by start time rather than by the default sort. */
    fun setFromType(fromType: Int, useDefaultSort: Boolean = true) {
        this.fromType = fromType
        this.useDefaultSort = useDefaultSort
    }
}
