package com.cytavel.ui.marquee

import android.content.Context
import android.view.View

/**
 * Makes the item views of a [HMUISimpleMarqueeView] from its data, one view per item.
 */
abstract class HMUIMarqueeFactory<T : View, E>(protected val mContext: Context) {

    var data: List<E>? = null
        private set

    val marqueeViews: MutableList<T> = mutableListOf()

    abstract fun generateMarqueeItemView(data: E?): T

    fun setData(data: List<E>?) {
        this.data = data
        marqueeViews.clear()
        data?.forEach { marqueeViews.add(generateMarqueeItemView(it)) }
    }
}
