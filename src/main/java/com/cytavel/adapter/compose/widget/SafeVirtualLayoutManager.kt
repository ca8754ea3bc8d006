package com.cytavel.adapter.compose.widget

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.cytavel.adapter.compose.utils.CrashTrackHelper

/**
 * Layout manager for ComposeRecyclerView whose layout and scroll passes report an exception
 * instead of crashing the page.
 */
class SafeVirtualLayoutManager(context: Context) : VirtualLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            CrashTrackHelper.onException(e)
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return try {
            super.scrollVerticallyBy(dy, recycler, state)
        } catch (e: Exception) {
            CrashTrackHelper.onException(e)
            0
        }
    }

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
