package com.cytavel.hitchplatform.widget.rv

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal gaps between the cells of a grid of spanCount columns; with includeEdge the outer edges
 * get the gap too.
 */
class HitchGridSpaceDecoration private constructor(
    private val spanCount: Int,
    private val space: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) return
        val column = position % spanCount
        if (includeEdge) {
            outRect.left = space - column * space / spanCount
            outRect.right = (column + 1) * space / spanCount
            if (position < spanCount) outRect.top = space
            outRect.bottom = space
        } else {
            outRect.left = column * space / spanCount
            outRect.right = space - (column + 1) * space / spanCount
            if (position >= spanCount) outRect.top = space
        }
    }

    class Builder {
        private var spanCount = 1
        private var space = 0
        private var includeEdge = false

        fun setSpanCount(spanCount: Int): Builder = apply { this.spanCount = spanCount }

        /** The gap in px. */
        fun setSpace(space: Int): Builder = apply { this.space = space }

        fun setIncludeEdge(includeEdge: Boolean): Builder = apply { this.includeEdge = includeEdge }

        fun build(): HitchGridSpaceDecoration = HitchGridSpaceDecoration(spanCount, space, includeEdge)
    }
}
