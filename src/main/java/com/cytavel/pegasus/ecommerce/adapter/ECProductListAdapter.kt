package com.cytavel.pegasus.ecommerce.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.pegasus.ecommerce.exts.dpToPx
import com.cytavel.pegasus.ecommerce.holders.ECProductHolder
import com.cytavel.pegasus.ecommerce.model.entity.ECActivityProduct
import com.jingyao.freight.R

/**
 * The products of a brand sale, in a row. Collapsed it shows the products only; expanded (eight
 * or more products) it ends with a "more" cell, [footerView].
 */
class ECProductListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface OnProductListClickListener {
        fun onClick(item: ECActivityProduct, position: Int)
    }

    private val items = mutableListOf<ECActivityProduct>()
    private var expanded = false
    private var listener: OnProductListClickListener? = null

    /** The "more" cell at the end of an expanded list; made when the adapter is attached to its list. */
    lateinit var footerView: TextView
        private set

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (!this::footerView.isInitialized) {
            footerView = TextView(recyclerView.context).apply {
                text = "查看更多"
                gravity = Gravity.CENTER
                layoutParams = RecyclerView.LayoutParams(72.dpToPx, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    fun setOnProductListClickListener(listener: OnProductListClickListener?) {
        this.listener = listener
    }

    fun expandList() {
        if (!expanded) {
            expanded = true
            notifyDataSetChanged()
        }
    }

    fun collapseList() {
        if (expanded) {
            expanded = false
            notifyDataSetChanged()
        }
    }

    fun dataCount(): Int = items.size

    /** Replaces the products. */
    fun submitList(list: List<ECActivityProduct>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /** Puts the products in place of the same-sized list shown (a refresh of the same sale). */
    fun appendList(list: List<ECActivityProduct>?) {
        list ?: return
        items.clear()
        items.addAll(list)
        notifyItemRangeChanged(0, items.size)
    }

    override fun getItemCount(): Int = items.size + if (expanded) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < items.size) TYPE_PRODUCT else TYPE_MORE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_MORE) {
            (footerView.parent as? ViewGroup)?.removeView(footerView)
            return object : RecyclerView.ViewHolder(footerView) {}
        }
        return ECProductHolder(LayoutInflater.from(parent.context).inflate(R.layout.ec_product_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ECProductHolder) holder.bindData(items[position], listener)
    }

    private companion object {
        const val TYPE_PRODUCT = 0
        const val TYPE_MORE = 1
    }
}
