package com.cytavel.library.lego.engine.core

import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.engine.LayoutConfig

/**
 * Lays out a Lego list: its layout manager and the sections of its cards, followed by the footer.
 */
interface ILayoutDelegate {
    fun init(config: LayoutConfig)
    fun setAdapters(adapters: List<LayoutViewAdapter>)
    fun addAdapters(adapters: List<LayoutViewAdapter>)
    fun removeAdapters(adapters: List<LayoutViewAdapter>)
    fun getAdapterCount(): Int
    fun findAdapterPosition(viewPos: Int): LayoutViewAdapter?
    fun smoothScrollToPosition(viewAdapter: LayoutViewAdapter?, position: Int, pxOffset: Int)
    /** The footer was set, shown or hidden. */
    fun updateFooter()
}
