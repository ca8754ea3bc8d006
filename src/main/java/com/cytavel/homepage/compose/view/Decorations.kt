package com.cytavel.homepage.compose.view

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spreads [spanCount] columns evenly: [space] px between two columns and [edge] px at both sides.
 */
class TopEnterSpaceDecoration(
    private val space: Int,
    private val spanCount: Int,
    private val edge: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) return
        val column = position % spanCount
        // Each item gives up the same share of the row's spacing.
        val share = (2 * edge + (spanCount - 1) * space) / spanCount
        val left = edge + column * (space - share)
        outRect.left = left
        outRect.right = share - left
    }
}

/**
 * Two columns: [edgeDp] dp at both sides and [gapDp] dp between the columns and between rows.
 */
class TwoGapDecoration(private val edgeDp: Int, private val gapDp: Int) : RecyclerView.ItemDecoration() {
    private fun px(dp: Int) = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val span = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 2
        val edge = px(edgeDp)
        val gap = px(gapDp)
        val column = position % span
        val share = (2 * edge + (span - 1) * gap) / span
        outRect.left = edge + column * (gap - share)
        outRect.right = share - outRect.left
        outRect.top = if (position < span) 0 else gap
    }
}
