package com.cytavel.hitch.business.main.driver.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.hitch.utils.dpToPxInt

/**
 * Spacing for a three-column grid: outer edges of the first and last column get no horizontal gap.
 */
class ItemOffsetDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val left = dpToPxInt(4)
        val top = left
        val right = left
        val bottom = left
        outRect.left = left
        outRect.top = top
        outRect.right = right
        outRect.bottom = bottom
        // Column index from adapter position, e.g. position 7 gives 1 (middle column, both gaps
        // kept). A position of -1 gives -1, so the full 4dp stays.
        val position = parent.getChildAdapterPosition(view) % 3
        if (0 == position) {
            outRect.left = 0
        } else if (2 == position) {
            outRect.right = 0
        }
    }
}
