/*
 * Lists coupon entities with GetCouponListViewHolder and reports exposure events each time a row
 * binds. The click listener is given to each holder at creation, so setClickListener only affects
 * holders created later. setItems swaps in the caller's list without a redraw. updateItems clears
 * and refills whichever list is current and then redraws all rows.
 */
package com.cytavel.homepage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.homepage.adapter.viewholder.GetCouponListViewHolder
import com.cytavel.homepage.compose.tracker.GetCustomCouponTracker
import com.cytavel.homepage.compose.view.GetCustomSubCouponNewStyleWidget.SubCouponClickListener
import com.cytavel.homepage.model.CouponNewEntity
import com.cytavel.homepage.model.GetCustomNewEntity
import com.cytavel.homepage.model.ReceiveNewStatus
import com.jingyao.freight.R

class GetCouponListAdapter(
    val context: Context,
    private var items: MutableList<CouponNewEntity> = mutableListOf(),
    private var clickListener: SubCouponClickListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    fun getItems(): List<CouponNewEntity> {
        return items
    }

    fun setItems(items: MutableList<CouponNewEntity>) {
        this.items = items
    }

    fun getClickListener(): SubCouponClickListener? {
        return clickListener
    }

    fun setClickListener(clickListener: SubCouponClickListener?) {
        this.clickListener = clickListener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each bind wraps the whole item list in a fresh GetCustomNewEntity, sharing the list
        // rather than copying it, and hands that to the holder along with the coupon at this
        // position.
        if (position in 0 until itemCount) {
            val parentEntity = GetCustomNewEntity()
            parentEntity.propertyList = items
            val couponNewEntity = items[position]
            (holder as? GetCouponListViewHolder)?.bind(parentEntity, couponNewEntity)
            // Received coupons report a use exposure and all others report a get exposure. Every
            // bind also reports exposeCouponAll with the full entity.
            if (couponNewEntity.status == ReceiveNewStatus.Received.status) {
                GetCustomCouponTracker.exposeCouponUse(couponNewEntity.businessCode)
            } else {
                GetCustomCouponTracker.exposeCouponGet(couponNewEntity.businessCode)
            }
            GetCustomCouponTracker.exposeCouponAll(couponNewEntity)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.homepage_item_view_get_custom_coupon_list, parent, false)
        return GetCouponListViewHolder(view, clickListener)
    }

    fun updateItems(list: List<CouponNewEntity>?) {
        this.items.clear()
        if (list != null && list.isNotEmpty()) {
            this.items.addAll(list)
        }
        notifyDataSetChanged()
    }
}
