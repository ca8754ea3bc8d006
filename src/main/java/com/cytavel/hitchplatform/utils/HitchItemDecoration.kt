/*
 * RecyclerView decoration that gives an item a bottom gap of spacingDp in pixels when its view's
 * hasBottomSpacing() says so, and gives adapter position 0 the same gap on top.
 */
package com.cytavel.hitchplatform.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.utils.DeviceUtil

/**
 * Item间距
 */
class HitchItemDecoration(var context: Context,
                          var spacingDp: Float) : RecyclerView.ItemDecoration() {

    /**
     * Computed once on first use, so later changes to spacingDp or context do not alter it.
     */
    val offset: Int by lazy {
        DeviceUtil.dp2px(context, this.spacingDp)
    }

    override fun getItemOffsets(outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State) {
        val position: Int = parent.getChildAdapterPosition(view)
        if (view.hasBottomSpacing()) {
            outRect.bottom = offset
        } else {
            outRect.bottom = 0
        }
        //第一个item添加top
        if (position == 0) {
            outRect.top = offset
        }
    }

}
