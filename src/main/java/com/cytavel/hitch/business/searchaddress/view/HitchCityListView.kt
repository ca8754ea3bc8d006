package com.cytavel.hitch.business.searchaddress.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/** The list of open cities, with the located and the hot cities as its header rows. */
class HitchCityListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ListView(context, attrs, defStyleAttr) {

    init {
        divider = null
        isVerticalScrollBarEnabled = false
    }
}
