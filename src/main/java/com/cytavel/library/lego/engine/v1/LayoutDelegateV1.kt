package com.cytavel.library.lego.engine.v1

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.core.BaseLayoutDelegate

/**
 * Lays a Lego list out as a vertical list.
 */
class LayoutDelegateV1(recyclerView: LegoRecyclerView) : BaseLayoutDelegate(recyclerView) {

    override fun createLayoutManager(): RecyclerView.LayoutManager =
        LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
}
