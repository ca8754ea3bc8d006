package com.cytavel.adapter.compose.widget

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpaceDecoration(space: Int) : RecyclerView.ItemDecoration() {
    private val space: Int
    private fun dip2px(dpValue: Float): Int {
        val scale = resources.displayMetrics.density
        // Rounds up, so 8dp at density 2.0 gives 16px.
        return Math.ceil((dpValue * scale).toDouble()).toInt()
    }

    private val resources: Resources
        private get() = Resources.getSystem()

    init {
        this.space = dip2px(space.toFloat())
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val viewHolder = parent.getChildViewHolder(view)
        val position = viewHolder.adapterPosition
        // First item gets only a right gap, last item only a left gap, others both
        if (position != 0 && position != state.itemCount - 1) {
            outRect.left = this.space / 2
        } else if (position != 0) {
            outRect.left = this.space / 2
            return
        }
        // Gaps are halved per side, so two neighbours together make one full space. A single-item
        // list gets only a right gap.
        outRect.right = this.space / 2
    }
}
