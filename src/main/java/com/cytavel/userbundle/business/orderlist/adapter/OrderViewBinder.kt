package com.cytavel.userbundle.business.orderlist.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.view.OrderContentView
import com.jingyao.freight.R

/**
 * Fills the order card (user_item_view_order) of both order list adapters.
 */
internal fun BaseViewHolder.bindOrder(order: Order) {
    setText(R.id.tvBusiness, order.businessText)
    setText(R.id.tvStatus, order.statusText)
    setTextColor(R.id.tvStatus, parseColor(order.statusColor))
    setText(R.id.tvCreateTime, order.createTime)
    setText(R.id.tvMoney, order.money ?: "")
    setText(R.id.tvRemark, order.remark ?: "")
    setGone(R.id.tvRemark, !order.remark.isNullOrEmpty())
    getView<OrderContentView>(R.id.orderContentView).setItems(order.orderDetail)
}

private fun parseColor(color: String?): Int = try {
    Color.parseColor(color)
} catch (e: Exception) {
    Color.GRAY
}

/**
 * Swaps in [orders] where the adapter holds an order with the same id, keeping the rest.
 */
internal fun MutableList<Order>.replaceById(orders: List<Order>): Boolean {
    var changed = false
    orders.forEach { updated ->
        val index = indexOfFirst { it.orderId == updated.orderId }
        if (index >= 0) {
            this[index] = updated
            changed = true
        }
    }
    return changed
}
