/*
 * Shows a mixed list in which each item's elementType picks its view. Type 1 gives a coupon view,
 * type 2 gives an item view, and any other type gives a blank View. replaceItems swaps in the full
 * list, which may be null.
 */
package com.cytavel.homepage.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.homepage.compose.view.HippoCouponView
import com.cytavel.homepage.compose.view.HippoItemView
import com.cytavel.homepage.model.HippoItemEntity

class HippoAdapter(
    var items: MutableList<HippoItemEntity> = mutableListOf()
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    fun replaceItems(t: List<HippoItemEntity>?) {
        items.clear()
        // A null or empty list leaves items empty, so nothing is shown.
        if (null != t && t.isNotEmpty()) items.addAll(t)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // RecyclerView passes this value to onCreateViewHolder, so unknown types reach the
        // blank-View branch.
        return items[position].elementType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when(viewType) {
            1 -> HippoCouponView(parent.context)
            2 -> HippoItemView(parent.context)
            else -> View(parent.context)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // A blank View matches neither case and stays empty.
        when (val view = holder.itemView) {
            is HippoCouponView -> view.show(item)
            is HippoItemView -> view.show(item)
        }
    }
}
