/*
 * Adds spacing around RecyclerView grid items. Outer columns get hSpace on their outer side, and
 * inner sides get half of gapSpace so that two neighbours add up to one gap. Every row except the
 * first gets vGapSpace on top. Sizes are given in dp and converted once, at construction.
 */
package com.cytavel.homepage.compose.view

import android.content.res.Resources
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridGapDecoration(
  hSpaceDp: Int,
  gapSpaceDp: Int,
  vGapSpaceDp: Int,
  spanCount: Int
) : RecyclerView.ItemDecoration() {
  private val gapSpace = dip2px(gapSpaceDp.toFloat())
  private val hSpace = dip2px(hSpaceDp.toFloat())
  private val halfGapSpace = gapSpace / 2
  /**
   * Read on every getItemOffsets call and used as a divisor, so it must be positive; it can be
   * changed after construction.
   */
  var spanCount = 1
  private val vGapSpace = dip2px(vGapSpaceDp.toFloat())

  init {
    this.spanCount = spanCount
  }

  private fun dip2px(dpValue: Float): Int {
    val scale: Float = get()
      .displayMetrics.density
    // Uses system density and rounds up. For example, 8dp at density 2.75 gives 22.
    return Math.ceil((dpValue * scale).toDouble()).toInt()
  }

  /**
   * System resources give the screen density without needing a Context.
   */
  private fun get(): Resources {
    return Resources.getSystem()
  }

  override fun getItemOffsets(
    outRect: Rect, view: View, parent: RecyclerView,
    state: RecyclerView.State
  ) {
    val layoutManager = parent.layoutManager
    // Other layout managers get no offsets.
    if (layoutManager is GridLayoutManager) {
      val position = parent.getChildViewHolder(view).adapterPosition
      // The last-column check runs before the first-column check, so with spanCount 1 the right
      // edge gets hSpace.
      outRect.left = if (position % spanCount == 0) {
        hSpace
      } else {
        halfGapSpace
      }
      outRect.right = if ((position + 1) % spanCount == 0) {
        hSpace
      } else {
        halfGapSpace
      }
      // Example with spanCount 3 and position 4: column 1 gets half gaps on both sides, and row 1
      // gets vGapSpace on top.
      outRect.top = if (position / spanCount == 0) {
        0
      } else vGapSpace
    }
  }
}
