package com.cytavel.adapter.compose.widget

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutManagerHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LayoutChunkResult
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.cytavel.adapter.compose.utils.CrashTrackHelper

/**
 * Linear section helper whose layout pass reports an exception instead of crashing the list.
 */
open class SafeLayoutHelper : LinearLayoutHelper() {

    override fun layoutViews(
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?,
        layoutState: VirtualLayoutManager.LayoutStateWrapper?,
        result: LayoutChunkResult?,
        helper: LayoutManagerHelper?
    ) {
        try {
            super.layoutViews(recycler, state, layoutState, result, helper)
        } catch (e: Exception) {
            result?.mFinished = true
            CrashTrackHelper.onException(e)
        }
    }
}
