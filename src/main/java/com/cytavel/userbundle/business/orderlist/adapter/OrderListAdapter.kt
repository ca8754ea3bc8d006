package com.cytavel.userbundle.business.orderlist.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.business.orderlist.model.Order

/**
 * The orders of the old (single) order list.
 */
class OrderListAdapter(layoutResId: Int, data: List<Order>) :
    BaseQuickAdapter<Order, BaseViewHolder>(layoutResId, data.toMutableList()) {

    override fun convert(helper: BaseViewHolder, item: Order) {
        helper.bindOrder(item)
    }

    /** Refreshes the orders already shown with newer copies of them. */
    fun update(orders: List<Order>) {
        if (data.replaceById(orders)) notifyDataSetChanged()
    }
}
