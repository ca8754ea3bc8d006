/*
 * Adapts an ordinary RecyclerView adapter to the vlayout DelegateAdapter, so it can sit in a
 * composed list with its own LayoutHelper. Items, ids and holders come from the wrapped adapter.
 * View types are given the wrapper's index as a decimal prefix, and the prefix is stripped again
 * before creation reaches the wrapped adapter. An observer registered at construction passes the
 * wrapped adapter's change events on to the host. removeAdapter switches the wrapper to zero items
 * and stops the range events.
 */
package com.cytavel.adapter.compose

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.cytavel.adapter.compose.utils.CrashTrackHelper
import com.cytavel.adapter.compose.widget.SimpleViewHolder
import java.util.concurrent.atomic.AtomicBoolean

/**
 * index is the view-type prefix and is also sent with tracking events; with index 0, view types
 * pass through unchanged.
 */
class WrapAdapter<VH : RecyclerView.ViewHolder>(
    private val originAdapter: RecyclerView.Adapter<VH>,
    private val layoutHelper: LayoutHelper,
    private val index: Int
) : DelegateAdapter.Adapter<VH>() {

    companion object {

        /**
         * Shared by every WrapAdapter: a real view type listed here is created but never bound, in
         * any wrapper.
         */
        val ignoreList = mutableListOf<Int>()
    }

    /**
     * Range events are dropped after removeAdapter because the host then sees zero items;
     * onChanged has no such check and still forces a full refresh.
     */
    private val mDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            notifyDataSetChanged()
        }
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            if (emptyAdapter.get()) return
            notifyItemRangeChanged(positionStart, itemCount)
        }
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            if (emptyAdapter.get()) return
            notifyItemRangeChanged(positionStart, itemCount, payload)
        }
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            if (emptyAdapter.get()) return
            notifyItemRangeInserted(positionStart, itemCount)
        }
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            if (emptyAdapter.get()) return
            notifyItemMoved(fromPosition, toPosition)
        }
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            if (emptyAdapter.get()) return
            notifyItemRangeRemoved(positionStart, itemCount)
        }
    }

    init {
        originAdapter.registerAdapterDataObserver(mDataObserver)
    }

    /**
     * Index 3 and type 12 give "312", so 312; index 0 gives "012", which parses back to 12.
     */
    private fun mockItemType(position: Int) = "$index${originAdapter.getItemViewType(position)}".toInt()

    /**
     * Drops as many leading digits as index has, so 312 with index 3 yields 12. On a parse failure
     * the stack trace is printed and the type is returned unchanged.
     */
    private fun realItemType(viewType: Int) = if (index == 0) viewType else try {
        "$viewType".substring("$index".length).toInt()
    } catch (e: Exception) {
        e.printStackTrace()
        viewType
    }

    private val emptyAdapter = AtomicBoolean(false)

    /**
     * Zero after removeAdapter, so the host lays out nothing for this section while the wrapped
     * adapter keeps its data.
     */
    override fun getItemCount(): Int = if(emptyAdapter.get()) 0 else originAdapter.itemCount

    override fun getItemId(position: Int): Long = originAdapter.getItemId(position)

    override fun getItemViewType(position: Int): Int {
        val itemViewType = mockItemType(position)
        return itemViewType
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Here and in the lifecycle forwards below, exceptions from the wrapped adapter are
        // swallowed, so the host's callback still completes.
        try {
            originAdapter.onAttachedToRecyclerView(recyclerView)
        }catch (ex:Exception){}
    }

    /**
     * Binding is skipped for ignored types and for SimpleViewHolder holders; exceptions are
     * printed rather than thrown.
     */
    override fun onBindViewHolder(vh: VH, position: Int) {
        try {
            val realItemType = realItemType(vh.itemViewType)
            if (ignoreList.contains(realItemType)) return
            if(vh is SimpleViewHolder) return
            originAdapter.onBindViewHolder(vh, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    /**
     * The wrapped adapter receives its own view type. If the new itemView already has a ViewGroup
     * parent, an "EmptyViewHolder" event with the holder text, real type and index goes to
     * crashCallBack when one is set. The holder is returned in either case.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val realItemType = realItemType(viewType)
        val holder = originAdapter.onCreateViewHolder(parent, realItemType)
        val itemView = holder.itemView
        itemView.parent?.also {
            if (it is ViewGroup)//判断是否已经存在ViewParent
            {
                val params = hashMapOf<String, String>()
                params["name"] = holder.toString()
                params["viewType"] = realItemType.toString()
                params["index"] = index.toString()
                CrashTrackHelper.crashCallBack?.track("EmptyViewHolder", params)
            }
        }
        return holder
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        try {
            originAdapter.onDetachedFromRecyclerView(recyclerView)
        }catch (ex:Exception){}
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        try {
            originAdapter.onViewAttachedToWindow(holder)
        }catch (ex:Exception){}
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        try {
            originAdapter.onViewDetachedFromWindow(holder)
        }catch (ex:Exception){}
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        try {
            originAdapter.onViewRecycled(holder)
        }catch (ex:Exception){}
    }


    /**
     * The flag is set before notifying so that the refresh reads a count of zero; no call here
     * clears it again.
     */
    fun removeAdapter() {
        emptyAdapter.set(true)
        notifyDataSetChanged()
    }

    override fun toString(): String {
        return originAdapter.toString()
    }
}
