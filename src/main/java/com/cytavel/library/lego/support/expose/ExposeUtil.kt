package com.cytavel.library.lego.support.expose

import android.view.View

/**
 * Exposure geometry of list items.
 */
object ExposeUtil {

    /**
     * Whether at least [rate] of the item's height is inside the list's visible part, which runs
     * from [startOffset] to [endOffset] below the list's top (positions in window coordinates).
     */
    fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int,
        rate: Float
    ): Boolean {
        val height = itemView.height
        if (height <= 0 || !itemView.isShown) return false
        val visibleTop = rvLocInWindow[1] + startOffset
        val visibleBottom = rvLocInWindow[1] + minOf(endOffset, recyclerView.height)
        val top = maxOf(itemLocInWindow[1], visibleTop)
        val bottom = minOf(itemLocInWindow[1] + height, visibleBottom)
        if (bottom <= top) return false
        return (bottom - top).toFloat() / height >= rate
    }
}
