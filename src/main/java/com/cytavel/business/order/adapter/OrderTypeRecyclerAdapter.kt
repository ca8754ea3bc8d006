package com.cytavel.business.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.jingyao.freight.R

/**
 * The new-style order list: one row per order, then a footer that says "loading" or, at the end,
 * the no-more text. A tap opens the order's page.
 */
class OrderTypeRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<NewOrderEntity>()
    private var businessType: String? = null
    private var eventName: String? = null
    private var showNoMore = false
    private var noMoreText: String? = null

    fun setBusinessType(type: String) {
        businessType = type
    }

    fun setEventName(name: String?) {
        eventName = name
    }

    /** Adds a page; an order already shown is replaced by its newer copy. */
    fun addItems(list: ArrayList<NewOrderEntity>) {
        list.forEach { order ->
            val index = if (order.orderId == null) -1 else items.indexOfFirst { it.orderId == order.orderId }
            if (index >= 0) items[index] = order else items.add(order)
        }
        notifyDataSetChanged()
    }

    fun getItems(): List<NewOrderEntity> = items

    fun setShowNoMore(show: Boolean) {
        showNoMore = show
    }

    fun setNoMoreText(text: String?) {
        noMoreText = text
    }

    /** A further page was asked for and has arrived (or failed). */
    fun finishLoadMore() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size + if (showNoMore && items.isNotEmpty()) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < items.size) TYPE_ORDER else TYPE_FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_ORDER) R.layout.order_item_new_order else R.layout.order_item_no_more
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (getItemViewType(position) == TYPE_FOOTER) {
            view.findViewById<TextView>(R.id.tvNoMore).text =
                if (noMoreText.isNullOrEmpty()) view.context.getString(R.string.order_no_more) else noMoreText
            return
        }
        val order = items[position]
        view.findViewById<TextView>(R.id.tvNewOrderBiz).text = order.bizName ?: ""
        view.findViewById<TextView>(R.id.tvNewOrderTitle).text = order.title ?: ""
        view.findViewById<TextView>(R.id.tvNewOrderStatus).text = order.statusText ?: ""
        view.findViewById<TextView>(R.id.tvNewOrderTime).text = order.time ?: ""
        view.findViewById<TextView>(R.id.tvNewOrderPrice).text =
            if (order.price.isNullOrEmpty()) "" else view.context.getString(R.string.order_common_money, order.price)
        view.setOnClickListener { openOrder(it, order) }
    }

    private fun openOrder(view: View, order: NewOrderEntity) {
        HiUBT.getInstance().track(
            ClickButtonEvent("platform", "myorder_minepage_order", eventName ?: "order_item")
                .putBusinessInfo("bussinesstype", businessType)
                .putBusinessInfo("orderid", order.orderId)
        )
        order.detailUrl?.takeIf { it.isNotEmpty() }?.let { WebStarter.with(view.context).setUrl(it).start() }
    }

    companion object {
        private const val TYPE_ORDER = 0
        private const val TYPE_FOOTER = 1
    }
}
