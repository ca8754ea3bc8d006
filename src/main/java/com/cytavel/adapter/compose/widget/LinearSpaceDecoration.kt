/*
 * Adds a horizontal gap before every RecyclerView item except the one at adapter position 0. The
 * gap is given in dp and converted once to pixels using the system display density.
 */
package com.cytavel.adapter.compose.widget

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LinearSpaceDecoration(space: Int) : RecyclerView.ItemDecoration() {

    private val space: Int

    init {this.space = dip2px(space.toFloat())}

    private fun dip2px(dpValue: Float): Int {
        val scale = resources.displayMetrics.density
        // Rounds up, so 5dp at density 1.5 gives ceil(7.5)=8px.
        return Math.ceil((dpValue * scale).toDouble()).toInt()
    }

    private val resources: Resources
        get() = Resources.getSystem()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val viewHolder = parent.getChildViewHolder(view)
        val position = viewHolder.adapterPosition
        if (position == 0) {
        } else {
            outRect.left = this.space
        }

    }


}
