/*
 * A simple marquee view that ignores click listeners set on it and can report which data item is
 * at the displayed position.
 */
package com.cytavel.homepage.widget

import android.content.Context
import android.util.AttributeSet
import com.cytavel.ui.marquee.HMUISimpleMarqueeView

/**
 * @description 复写父类，干掉点击事件
 */
class HomeMarqueeView<E> constructor(context: Context, attrs: AttributeSet): HMUISimpleMarqueeView<E>(context, attrs) {

    // 屏蔽点击事件
    override fun setOnClickListener(l: OnClickListener?) {
    }

    /**
     * 获取当前显示的item
     */
    fun getCurrentItem(): E? {
        var currentItem: E?= null
        val itemList = factory?.data
        // Returns null when there is no data or no child view. Otherwise it indexes the data by
        // displayedChild.
        if (!itemList.isNullOrEmpty() && childCount != 0) {
            currentItem = factory?.data?.get(displayedChild)
        }
        return currentItem
    }
}
