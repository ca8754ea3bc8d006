/*
 * Lists coupon entities, each bound by a GetCouponDetailViewHolder, and reports a popup exposure
 * with the coupon's businessCode on every bind, so rows scrolled back into view report again. The
 * click handler is handed to each holder when it is created, so setViewClick only reaches holders
 * created afterwards.
 */
package com.cytavel.homepage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.homepage.adapter.viewholder.GetCouponDetailViewHolder
import com.cytavel.homepage.compose.tracker.GetCustomCouponTracker
import com.cytavel.homepage.model.CouponNewEntity
import com.jingyao.freight.R

class GetCouponDetailAdapter(
    val context: Context,
    private var items: MutableList<CouponNewEntity> = mutableListOf(),
    private var viewClick: GetCouponDetailViewHolder.OnCouponViewClick? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    fun getItems(): List<CouponNewEntity> {
        return items
    }

    /**
     * Swaps in the caller's list itself without notifying, and later updateItems calls clear and
     * refill that same list.
     */
    fun setItems(items: MutableList<CouponNewEntity>) {
        this.items = items
    }

    fun getViewClick(): GetCouponDetailViewHolder.OnCouponViewClick? {
        return viewClick
    }

    fun setViewClick(viewClick: GetCouponDetailViewHolder.OnCouponViewClick?) {
        this.viewClick = viewClick
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position in 0 until itemCount) {
            val couponNewEntity = items[position]
            (holder as? GetCouponDetailViewHolder)?.bind(couponNewEntity)
            GetCustomCouponTracker.exposeCouponPopup(couponNewEntity.businessCode)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.homepage_item_view_get_custom_coupon_detail, parent, false)
        return GetCouponDetailViewHolder(view, this.viewClick)
    }

    /**
     * Clears in place, so a null or empty list leaves the adapter empty, and then redraws every
     * row.
     */
    fun updateItems(list: List<CouponNewEntity>?) {
        this.items.clear()
        if (list != null && list.isNotEmpty()) {
            this.items.addAll(list)
        }
        notifyDataSetChanged()
    }
}
