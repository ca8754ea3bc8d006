package com.cytavel.library.lego.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.IModulePerformance
import com.cytavel.library.lego.helper.PatchItemAdapter

/**
 * A binder that draws a section of its own before a card's items, such as a card's header. It
 * shows while the card has items.
 */
abstract class AbstractLayoutBinder : ILayoutBinder {

    var layoutConfig: LayoutConfig? = null

    override var perf: IModulePerformance? = null

    override val layoutExtra: LayoutBinderExtra? = null

    /** The section of this binder, once the card created it. */
    var adapter: PatchItemAdapter? = null

    /** True when the binder redraws itself and the card's redraw leaves it alone. */
    var notifyBySelf = false

    private var attached = false

    override val isAttached: Boolean
        get() = attached

    open fun getAdapterLayoutType(): LayoutType = LayoutType.SIMPLE

    /** The layout of this binder's section. */
    val layoutMode: LayoutModel by lazy { LayoutModel(getAdapterLayoutType()) }

    /** How many items the binder shows while the card has items. */
    open fun getItemCount(): Int = 1

    /** Redraws the binder's section. */
    open fun refresh() {
        adapter?.update()
    }

    override fun setAttachedState(isAttached: Boolean) {
        attached = isAttached
    }

    override fun onBindLayoutView(layoutView: View) {}

    override fun onUnBindLayoutView(layoutView: View) {}

    override fun onValidExpose(position: Int) {}

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {}

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {}

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {}
}
