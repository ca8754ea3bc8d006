package com.cytavel.userbundle.business.vip.refactory.rightdetail.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

private fun View.dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/** [spaceDp] below every card. */
class CardSpaceItemDecoration(private val spaceDp: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = view.dp(spaceDp)
    }
}

/** [spaceDp] between neighbouring items of a horizontal row. */
class ItemSpaceDecoration(private val spaceDp: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = view.dp(spaceDp)
    }
}

/** Room before the first and after the last item so both can be centred. */
class EdgeItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        val edge = (parent.width - view.layoutParams.width.coerceAtLeast(0)) / 2
        if (position == 0) outRect.left = edge
        if (position == count - 1) outRect.right = edge
    }
}

/** [spaceDp] around the cells of a grid. */
class GridSpaceItemDecoration(private val spaceDp: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = view.dp(spaceDp) / 2
        outRect.set(space, space, space, space)
    }
}
