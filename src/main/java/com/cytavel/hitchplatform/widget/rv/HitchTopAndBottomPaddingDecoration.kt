package com.cytavel.hitchplatform.widget.rv

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Extra space (px) above the first item and below the last one. */
class HitchTopAndBottomPaddingDecoration(private val top: Int, private val bottom: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) outRect.top = top
        val count = parent.adapter?.itemCount ?: 0
        if (count > 0 && position == count - 1) outRect.bottom = bottom
    }
}
