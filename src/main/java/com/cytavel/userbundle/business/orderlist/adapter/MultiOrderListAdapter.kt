package com.cytavel.userbundle.business.orderlist.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.business.orderlist.model.Order
import com.jingyao.freight.R

/**
 * The orders of one status page; placeholder rows (Order.emptyItemStyle) show while the first
 * page loads.
 */
class MultiOrderListAdapter(layoutResId: Int, data: List<Order>) :
    BaseMultiItemQuickAdapter<Order, BaseViewHolder>(data.toMutableList()) {

    init {
        addItemType(Order.defaultItemStyle, layoutResId)
        addItemType(Order.emptyItemStyle, R.layout.user_item_view_order_placeholder)
    }

    override fun convert(helper: BaseViewHolder, item: Order) {
        if (item.itemType == Order.defaultItemStyle) {
            helper.bindOrder(item)
        }
    }

    /** Refreshes the orders already shown with newer copies of them. */
    fun update(orders: List<Order>) {
        if (data.replaceById(orders)) notifyDataSetChanged()
    }
}
