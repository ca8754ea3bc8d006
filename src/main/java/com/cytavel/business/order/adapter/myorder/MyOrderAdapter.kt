package com.cytavel.business.order.adapter.myorder

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.imageloader.ImageLoaderManager
import com.jingyao.freight.R

/**
 * The orders of one business: name, status, time, route and amount. An ongoing order has a
 * button that asks for its newest state ([setOrderJourneyListener]).
 */
class MyOrderAdapter : BaseQuickAdapter<MyOrderEntity, BaseViewHolder>(R.layout.order_item_my_order) {

    private var journeyListener: ((MyOrderEntity, Int) -> Unit)? = null

    fun setOrderJourneyListener(listener: (MyOrderEntity, Int) -> Unit) {
        journeyListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: MyOrderEntity) {
        helper.setText(R.id.tvOrderBizName, item.bizName ?: "")
        val status = helper.getView<TextView>(R.id.tvOrderStatus)
        status.text = item.statusText ?: ""
        status.setTextColor(parseColor(item.statusColor, status.currentTextColor))
        helper.setText(R.id.tvOrderTime, item.createTime ?: "")
        helper.setText(R.id.tvOrderStart, item.startAddress ?: "")
        helper.setGone(R.id.tvOrderStart, !item.startAddress.isNullOrEmpty())
        helper.setText(R.id.tvOrderEnd, item.endAddress ?: "")
        helper.setGone(R.id.tvOrderEnd, !item.endAddress.isNullOrEmpty())
        helper.setText(R.id.tvOrderPrice, if (item.price.isNullOrEmpty()) "" else mContext.getString(R.string.order_common_money, item.price))
        ImageLoaderManager.load(item.iconUrl, helper.getView<ImageView>(R.id.ivOrderBizIcon))
        val journey = helper.getView<TextView>(R.id.tvOrderJourney)
        helper.setGone(R.id.tvOrderJourney, item.ongoing)
        journey.setOnClickListener {
            val position = helper.adapterPosition - headerLayoutCount
            if (position >= 0) journeyListener?.invoke(item, position)
        }
    }

    private fun parseColor(color: String?, fallback: Int): Int =
        try {
            if (color.isNullOrEmpty()) fallback else Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            fallback
        }
}
