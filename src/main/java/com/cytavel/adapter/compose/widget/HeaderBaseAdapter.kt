package com.cytavel.adapter.compose.widget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter with optional header views before its items. Subclasses give the list part
 * (getListItemCount, getListViewType, onCreateListViewHolder, onBindListViewHolder) in list
 * positions; header views get view types below [TYPE_HEADER_BASE].
 */
abstract class HeaderBaseAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_HEADER_BASE = -1000
    }

    private val headers = mutableListOf<View>()
    private val headerTypes = mutableListOf<Int>()
    private var nextHeaderType = TYPE_HEADER_BASE

    fun addHeaderView(view: View) {
        if (headers.contains(view)) return
        headers.add(view)
        headerTypes.add(nextHeaderType--)
        notifyItemInserted(headers.size - 1)
    }

    fun removeHeaderView(view: View) {
        val index = headers.indexOf(view)
        if (index < 0) return
        headers.removeAt(index)
        headerTypes.removeAt(index)
        notifyItemRemoved(index)
    }

    fun getHeaderCount(): Int = headers.size

    abstract fun getListItemCount(): Int

    open fun getListViewType(position: Int): Int = 0

    abstract fun onCreateListViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindListViewHolder(holder: VH, position: Int)

    final override fun getItemCount(): Int = headers.size + getListItemCount()

    final override fun getItemViewType(position: Int): Int {
        if (position < headers.size) return headerTypes[position]
        return getListViewType(position - headers.size)
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val headerIndex = headerTypes.indexOf(viewType)
        if (headerIndex >= 0) {
            val view = headers[headerIndex]
            (view.parent as? ViewGroup)?.removeView(view)
            return SimpleViewHolder(view)
        }
        return onCreateListViewHolder(parent, viewType)
    }

    @Suppress("UNCHECKED_CAST")
    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < headers.size) return
        onBindListViewHolder(holder as VH, position - headers.size)
    }
}
