package com.cytavel.library.lego.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.support.IModulePerformance

/**
 * Binds items of the page's list: creates and binds their views, and hears them attach, detach,
 * recycle and become validly exposed.
 */
interface ILayoutBinder {

    val perf: IModulePerformance?

    val layoutExtra: LayoutBinderExtra?

    val isAttached: Boolean

    fun setAttachedState(isAttached: Boolean)

    /** The view type of the item at [position] within this binder. */
    fun getMultiViewType(position: Int): Int = 0

    fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int)

    /** The background view of the binder's section was bound. */
    fun onBindLayoutView(layoutView: View)

    fun onUnBindLayoutView(layoutView: View)

    /** The item at [position] was validly exposed (once per show). */
    fun onValidExpose(position: Int)

    /**
     * Whether the item is validly exposed: null leaves it to the page, false is not exposed, true
     * is exposed.
     */
    fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean? = null

    fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder)

    fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder)

    fun onViewRecycled(holder: RecyclerView.ViewHolder)
}
