package com.cytavel.library.lego.engine.v2

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.core.BaseLayoutDelegate

/**
 * Lays a Lego list out as a staggered list (every card's items span its width).
 */
class LayoutDelegateV2(recyclerView: LegoRecyclerView) : BaseLayoutDelegate(recyclerView) {

    override fun createLayoutManager(): RecyclerView.LayoutManager =
        StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL).apply {
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
}
