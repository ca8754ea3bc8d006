package com.cytavel.adapter.compose

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.cytavel.adapter.compose.widget.SimpleViewHolder as ComposeViewHolder

/**
 * The DelegateAdapter behind ComposeRecyclerView: the sections of every composed view, followed by
 * an optional footer item (setFooterView / setShowFooter) that sits after the last section.
 */
class ComposeAdapter(layoutManager: VirtualLayoutManager) : DelegateAdapter(layoutManager) {

    companion object {
        private const val TYPE_FOOTER = -0x7ff0
    }

    private class FooterHolder(view: View) : ComposeViewHolder(view)

    private var footerView: View? = null
    private var showFooter = true
    private var footerViewType = TYPE_FOOTER

    fun setFooterView(view: View) {
        if (view !== footerView) footerViewType--
        footerView = view
        notifyDataSetChanged()
    }

    fun setShowFooter(show: Boolean) {
        if (showFooter == show) return
        showFooter = show
        notifyDataSetChanged()
    }

    fun getShowFooter(): Boolean = showFooter

    private fun hasFooter(): Boolean = footerView != null && showFooter

    private fun isFooter(position: Int): Boolean = hasFooter() && position == super.getItemCount()

    override fun getItemCount(): Int = super.getItemCount() + if (hasFooter()) 1 else 0

    override fun getItemViewType(position: Int): Int {
        if (isFooter(position)) return footerViewType
        return super.getItemViewType(position)
    }

    override fun getItemId(position: Int): Long {
        if (isFooter(position)) return RecyclerView.NO_ID
        return super.getItemId(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == footerViewType) {
            val view = footerView ?: View(parent.context)
            (view.parent as? ViewGroup)?.removeView(view)
            if (view.layoutParams == null) {
                view.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            return FooterHolder(view)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FooterHolder) return
        super.onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder is FooterHolder) return
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is FooterHolder) return
        super.onViewRecycled(holder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is FooterHolder) return
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is FooterHolder) return
        super.onViewDetachedFromWindow(holder)
    }
}
