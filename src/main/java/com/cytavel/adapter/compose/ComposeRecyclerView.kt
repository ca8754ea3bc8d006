/*
 * A RecyclerView that composes child adapters into one list. Each child is wrapped with its
 * LayoutHelper and a running number, recorded in adapterList and passed to a ComposeAdapter laid
 * out by a SafeVirtualLayoutManager. Removal is either immediate through removeAllAdapter or
 * two-step: removeAdapter drops the entry from adapterList and queues it, and removeWaitList later
 * takes it out of the composed adapter.
 */
package com.cytavel.adapter.compose

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.cytavel.adapter.compose.widget.SafeVirtualLayoutManager

class ComposeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val manager: SafeVirtualLayoutManager by lazy { SafeVirtualLayoutManager(context) }
    private var mFooter: IFooterHolder? = null
    private val delegateAdapter: ComposeAdapter by lazy { ComposeAdapter(manager) }
    /**
     * Number handed to each new WrapAdapter, starting at 1 and rising with every add; removals
     * never reset it.
     */
    private var index = 1
    private val adapterList = mutableListOf<WrapAdapter<*>>()
    private val waitRemoveList = mutableListOf<WrapAdapter<*>>()

    init {
        layoutManager = manager
        adapter = delegateAdapter

        setItemViewCacheSize(10)
        val pool = RecycledViewPool()
        setRecycledViewPool(pool)
        pool.setMaxRecycledViews(0, 10)
        layoutAnimation = null
    }

    fun addAdapter(pos: Int, adapter: Adapter<out ViewHolder>, layoutHelper: LayoutHelper) {
        val wrapAdapter = WrapAdapter(adapter, layoutHelper, index++)
        // A pos beyond the end appends instead of throwing, so size 2 and pos 5 put the wrapper at
        // index 2, while the composed adapter still receives the original pos.
        if (this.adapterList.size < pos) {
            this.adapterList.add(wrapAdapter)
        } else {
            this.adapterList.add(pos, wrapAdapter)
        }
        delegateAdapter.addAdapter(pos, wrapAdapter)
    }

    fun addAdapter(adapter: Adapter<out ViewHolder>) {
        addAdapter(adapter, LinearLayoutHelper())
    }

    fun addAdapter(adapter: Adapter<out ViewHolder>, layoutHelper: LayoutHelper) {
        val wrapAdapter = WrapAdapter(adapter, layoutHelper, index++)
        this.adapterList.add(wrapAdapter)
        delegateAdapter.addAdapter(wrapAdapter)
    }

    fun addAdapters(pos: Int, adapters: List<Pair<Adapter<out ViewHolder>, LayoutHelper>>) {
        val list = mutableListOf<DelegateAdapter.Adapter<*>>()
        // Clamped, then advanced once per item so the batch keeps its order; size 3 and pos 10 put
        // two items at 3 and 4.
        var insertAt = pos.coerceIn(0, this.adapterList.size)
        adapters.forEach {
            val wrapAdapter = WrapAdapter(it.first, it.second, index++)
            this.adapterList.add(insertAt++, wrapAdapter)
            list.add(wrapAdapter)
        }
        delegateAdapter.addAdapters(pos, list)
    }

    fun addAdapters(adapters: List<Pair<Adapter<out ViewHolder>, LayoutHelper>>) = addAdapters(0, adapters)

    /**
     * Maps an item position to its child's index in adapterList. Returns -1 when no child covers
     * the position, or when the child is queued for removal and already gone from adapterList.
     */
    fun findAdapterPosition(pos: Int): Int {
        val last = delegateAdapter.findAdapterByPosition(pos)
        if (last != null) {
            val index = adapterList.indexOf(last.second)
            if (index >= 0) {
                return index
            }
        }
        return -1
    }

    /**
     * Item count of the composed adapter, not the number of child adapters.
     */
    fun getAdapterCount(): Int = delegateAdapter.itemCount

    fun loadEnd() {
        mFooter?.loadEnd()
    }

    fun noLoading() {
        mFooter?.noLoading()
    }

    fun onLoading() {
        mFooter?.onLoading()
    }

    /**
     * Later entries shift down at once, while the composed adapter keeps showing the child until
     * removeWaitList runs.
     */
    fun removeAdapter(pos: Int) {
        waitRemoveList.add(adapterList[pos])
        adapterList.removeAt(pos)
    }

    /**
     * Takes size consecutive children out of both lists at once; start 1 and size 2 on [A,B,C,D]
     * leave [A,D], then everything is refreshed.
     */
    internal fun removeAllAdapter(start: Int, size: Int) {
        val list = mutableListOf<DelegateAdapter.Adapter<*>>()
        for (i in start until start + size) {
            list.add(adapterList[i])
        }
        for (i in 0 until size) {
            adapterList.removeAt(start/*删除一个 后面的会顶上来 当前标位不用+1*/)
        }
        delegateAdapter.removeAdapters(list)
        delegateAdapter.notifyDataSetChanged()
    }

    fun removeWaitList() {
        if (waitRemoveList.isEmpty()) return

        val list = mutableListOf<DelegateAdapter.Adapter<*>>()
        waitRemoveList.forEach {
            list.add(it)
        }
        delegateAdapter.removeAdapters(list)
        waitRemoveList.clear()
        delegateAdapter.notifyDataSetChanged()
    }

    /**
     * Sets only the view, so onLoading, noLoading and loadEnd stay no-ops unless a holder is set.
     */
    @Deprecated("请替换成setFooterViewHolder")
    fun setFooterView(view: View) {
        delegateAdapter.setFooterView(view)
    }

    fun setFooterViewHolder(footer: IFooterHolder) {
        delegateAdapter.setFooterView(footer.getView())
        this.mFooter = footer
    }

    fun showFooter(show: Boolean) {
        delegateAdapter.setShowFooter(show)
    }

    fun showFooter() = delegateAdapter.getShowFooter()

    fun smoothToPosition(pos: Int) {
        manager.scrollToPositionWithOffset(pos, 0)
    }

    fun smoothToPositionWithOffset(pos: Int, offset: Int) {
        manager.scrollToPositionWithOffset(pos, offset)
    }
}
