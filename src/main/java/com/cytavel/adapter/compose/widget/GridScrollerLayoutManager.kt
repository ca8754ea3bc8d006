/*
 * Lays children out in one horizontal row and forces each child's width to the inner width divided
 * by spanCount, rounded up, so about spanCount cells span the visible width.
 */
package com.cytavel.adapter.compose.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

class GridScrollerLayoutManager(context: Context, spanCount: Int) :
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {

    private var spanCount = -1

    init {
        this.spanCount = spanCount
    }

    override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
        //强制设置item的宽度
        val cellWidth = Math.ceil((width - paddingLeft - paddingRight) / spanCount.toDouble()).toInt()
        val lp = child.layoutParams
        // With width 1000, padding 20 on each side and spanCount 3, cellWidth is ceil(960/3)=320.
        if (lp != null) {
            lp.width = cellWidth
            child.layoutParams = lp
        }
        super.measureChildWithMargins(child, widthUsed, heightUsed)
    }
}
