/*
 * Shows each order as a list row with its trade time plus a fixed label, its card name, and its
 * paid price with a currency suffix. Tapping a row opens the order detail screen. The base adapter
 * holds its data typed as Any, so convert casts each item back to an Order before binding. The
 * order number is passed to the detail screen as the "orderNo" intent extra.
 */
package com.cytavel.transitcode.business.order.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.transitcode.business.order.TransitOrderDetailActivity
import com.cytavel.transitcode.network.model.response.TransitQueryOrderListResponse
import com.cytavel.transitcode.utils.preventDoubleClick
import com.jingyao.freight.R

class TransitOrderListAdapter(var context: Context, var orders: ArrayList<TransitQueryOrderListResponse.Companion.Order>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.transit_item_order_list, orders as MutableList<Any>) {

    override fun convert(holder: BaseViewHolder?, item: Any) {
        // The cast throws ClassCastException if any non-Order item is ever added to the adapter's
        // data.
        bindOrder(holder, item as TransitQueryOrderListResponse.Companion.Order)
    }

    protected fun bindOrder(holder: BaseViewHolder?, item: TransitQueryOrderListResponse.Companion.Order) {
        var tvTime = holder?.getView<TextView?>(R.id.tvTime)
        val tvCardName = holder?.getView<TextView?>(R.id.tvCardName)
        val tvFare = holder?.getView<TextView?>(R.id.tvFare)

        tvTime?.setText(item.tradeTime + " | " + "乘车码")
        tvCardName?.setText(item.cardName)
        tvFare?.setText(item.payPrice + "元")

        // The listener is set again on every bind, so a recycled row opens the order it currently
        // shows, not one it showed before.
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                v.preventDoubleClick()
                val intent = Intent(context, TransitOrderDetailActivity::class.java)
                intent.putExtra("orderNo", item.orderNo)
                context.startActivity(intent)
            }
        })
    }
}
