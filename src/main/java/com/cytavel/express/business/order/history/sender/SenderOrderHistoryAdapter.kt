/*
 * Fills one item_order_history row per sender order with a date or time window, the start and end
 * addresses, a status label and colour, and the fare once status is 60. convert casts each item to
 * PassengerHistoryOrderListInfo and hands it to bindOrderInfo. bindOrderInfo reads only that item
 * and the context passed to the constructor.
 */
package com.cytavel.express.business.order.history.sender

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.model.history.model.entity.PassengerHistoryOrderListInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.jingyao.freight.R

class SenderOrderHistoryAdapter(var context: Context) :
        BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_order_history) {

    protected fun bindOrderInfo(holder: BaseViewHolder?, info: PassengerHistoryOrderListInfo?) {
        // Status 10 shows a range only when both plan bounds are positive. Otherwise it shows
        // planStartTime as a single date, and makes no setText call when planStartTime is null.
        if (info?.status == 10 && info.startPlanStartTime > 0 && info.endPlanStartTime > 0) {
            holder?.setText(R.id.tvDate, HitchDateUtils.formatTimeRange(info.startPlanStartTime, info.endPlanStartTime))
        } else {
            info?.planStartTime?.let {
                holder?.setText(R.id.tvDate, HitchDateUtils.formatDate(it))
            }
        }

        val startCity = info?.startPosition?.cityCode
        val endCity = info?.endPosition?.cityCode
        // Two null city codes compare equal, so they count as one city. A null code beside a real
        // code counts as two cities. For example, codes 10 and 20 give true, and 10 and 10 give
        // false.
        val multiCity = startCity != endCity

        holder?.getView<TextView>(R.id.tvStartAddress)?.let {
            it.setCityAddressText(multiCity, info?.startPosition?.cityName, info?.startPosition?.shortAddr )
        }
        holder?.getView<TextView>(R.id.tvEndAddress)?.let {
            it.setCityAddressText(multiCity,  info?.endPosition?.cityName, info?.endPosition?.shortAddr  )
        }

        // Any status not listed, including a null info, gives an empty label.
        holder?.setText(R.id.tvOrderState, when (info?.status) {
            10 -> context.getString(R.string.express_wait_driver_take)
            20 -> context.getString(R.string.express_sender_wait_pay)
            30 -> context.getString(R.string.express_wait_driver_arrive)
            40 -> context.getString(R.string.express_driver_is_arrived)
            50 -> context.getString(R.string.express_is_transiting)
            55 -> context.getString(R.string.express_driver_arrive_destination)
            -1 -> context.getString(R.string.express_order_canceled)
            60 -> context.getString(R.string.express_order_finish)
            else -> ""
        })
        // Canceled and finished orders are greyed out unless a post-payment is still open
        if (info?.status == -1
                || info?.status == 60) {
            // Inside this branch info is smart-cast to non-null, because status matched a non-null
            // value.
            if (info.hasPostPay == 1 && info.hasPayPostOrder == 0) {
                holder?.setTextColor(R.id.tvOrderState, context.getColorCompat(R.color.hitch_color_0b82f1))
            } else {
                holder?.setTextColor(R.id.tvOrderState, context.getColorCompat(R.color.hitch_color_999999))
            }
        } else {
            holder?.setTextColor(R.id.tvOrderState, context.getColorCompat(R.color.hitch_color_0b82f1))
        }
        // setGone with false hides the price on every bind. This resets recycled rows, and only
        // status 60 with a fare above zero shows it again.
        holder?.setGone(R.id.tvOrderPrice, false)
        if (info?.status == 60) {
            if (info.passengerFarePrice > 0) {
                holder?.setVisible(R.id.tvOrderPrice, true)
                // For example, a fare of 12.5 shows as formatMoney's text for 12.5 followed by 元.
                holder?.setText(R.id.tvOrderPrice, info.passengerFarePrice.formatMoney() + "元")
            }
        }
    }

    public override fun convert(holder: BaseViewHolder?, item: Any?) {
        bindOrderInfo(holder, item as PassengerHistoryOrderListInfo?)
    }
}
