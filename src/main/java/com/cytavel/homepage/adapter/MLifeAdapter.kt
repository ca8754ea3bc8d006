/*
 * Shows at most three goods items, each in an MLifeItemView. replaceItems swaps in the full list,
 * which may be null; getItemCount caps the rows shown, and binding passes each row's position to
 * the view along with its item.
 */
package com.cytavel.homepage.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.homepage.compose.view.MLifeItemView
import com.cytavel.homepage.model.MLifeGoodsItemEntity

class MLifeAdapter(
    var items: MutableList<MLifeGoodsItemEntity> = mutableListOf()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    companion object {
        /**
         * The cap on rows; extra items stay in the list but are never bound.
         */
        private const val count = 3
    }

    fun replaceItems(t: List<MLifeGoodsItemEntity>?) {
        items.clear()
        if (null != t && t.isNotEmpty()) items.addAll(t)
        notifyDataSetChanged()
    }

    /**
     * At most three slots, one per entry in items. Binding reads items[position], so the count
     * never exceeds items.size.
     */
    override fun getItemCount(): Int = minOf(count, items.size)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = MLifeItemView(parent.context)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        // The row's position goes to show together with the item.
        if (view is MLifeItemView) view.show(item, position)

    }

}
