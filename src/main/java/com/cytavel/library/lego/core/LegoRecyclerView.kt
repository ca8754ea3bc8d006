/*
 * A RecyclerView that hands adapter management, scrolling and footer refreshes to a layout
 * delegate chosen in init(config). The STAGGER_RV engine gets LayoutDelegateV2 and any other
 * engine gets LayoutDelegateV1. Until init runs, the delegate calls do nothing and getAdapterCount
 * returns 0. Exceptions thrown during layout are reported rather than rethrown.
 */
package com.cytavel.library.lego.core

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.core.ILayoutDelegate
import com.cytavel.library.lego.engine.v1.LayoutDelegateV1
import com.cytavel.library.lego.engine.v2.LayoutDelegateV2
import com.cytavel.library.lego.utils.LegoTrackHelper

open class LegoRecyclerView : RecyclerView {

    private var layoutDelegate: ILayoutDelegate? = null

    private var displayFooter: Boolean = true

    var mFooter: IFooterHolder? = null

    @kotlin.jvm.JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    init {
        // Caches up to 10 offscreen items, and a fresh pool keeps up to 10 recycled views, but
        // only for view type 0.
        setItemViewCacheSize(10)
        val recycledPool = RecycledViewPool()
        setRecycledViewPool(recycledPool)
        recycledPool.setMaxRecycledViews(0, 10)
        // Layout and item animations are turned off.
        setLayoutAnimation(null)
        setItemAnimator(null)
    }

    fun findAdapterPosition(viewPos: Int): LayoutViewAdapter? {
        return layoutDelegate?.findAdapterPosition(viewPos)
    }

    /**
     * Call this before anything else; calling it again replaces the delegate. It returns this so
     * calls can be chained.
     */
    fun init(config: LayoutConfig): LegoRecyclerView {
        layoutDelegate = if (LayoutConfig.LayoutEngine.STAGGER_RV == config.engine) {
            LayoutDelegateV2(this)
        } else LayoutDelegateV1(this)
        layoutDelegate?.init(config)
        return this
    }

    fun setAdapters(viewAdapters: List<LayoutViewAdapter>) {
        layoutDelegate?.setAdapters(viewAdapters)
    }

    fun addAdapters(viewAdapters: List<LayoutViewAdapter>) {
        layoutDelegate?.addAdapters(viewAdapters)
    }

    fun removeAdapters(viewAdapters: List<LayoutViewAdapter>) {
        layoutDelegate?.removeAdapters(viewAdapters)
    }

    fun getAdapterCount(): Int {
        return layoutDelegate?.getAdapterCount() ?: 0
    }



    fun setFooterHolder(footer: IFooterHolder) {
        mFooter = footer
        layoutDelegate?.updateFooter()
    }

    /**
     * The footer shows only when a holder is set and the flag, true by default, has not been
     * cleared.
     */
    fun isFooterShow(): Boolean {
        return mFooter != null && displayFooter
    }

    fun showFooter(showFooter: Boolean) {
        displayFooter = showFooter
        layoutDelegate?.updateFooter()
    }

    /**
     * This and the next two methods do nothing when no footer holder is set.
     */
    fun loadEnd() {
        mFooter?.loadEnd()
    }

    fun onLoading() {
        mFooter?.onLoading()
    }

    fun loadEndWithNoMore() {
        mFooter?.loadEndWithNoMore()
    }

    /**
     * 捕获布局过程中的异常并上报
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        try {
            super.onLayout(changed, l, t, r, b)
        } catch (e: Exception) {
            // The exception is tracked and swallowed, so the layout pass simply ends early.
            LegoTrackHelper.trackException(e)
        }
    }

    fun smoothScrollToPosition(viewAdapter: LayoutViewAdapter?, position: Int = 0, pxOffset: Int = 0) {
        layoutDelegate?.smoothScrollToPosition(viewAdapter, position, pxOffset)
    }

    /**
     * This resolves to RecyclerView's own smoothScrollToPosition(Int) and bypasses the delegate.
     */
    fun smoothToPosition(pos: Int) {
        smoothScrollToPosition(pos)
    }
}
