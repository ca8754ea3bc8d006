/*
 * Shows a one-line status bar for a passenger's in-progress orders and decides where a tap on it
 * leads. setProcessingOrder is the only entry point. With exactly one order, it may hide the bar,
 * picks a to-pay or on-going label from the order's status flags, and routes the tap through
 * IExpressService to either the sender-match screen or the order detail. With any other count, it
 * drops status-5 orders, shows a count label and opens HitchProcessingOrderDialog on tap. The
 * layout is inflated in init, so both child views exist before the first call.
 */
package com.cytavel.express.business.home.sheet.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.hitch.business.main.common.view.HitchProcessingOrderDialog
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.IExpressService
import com.jingyao.freight.R

class ExpressProcessingOrderStatusView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var tvOrderStatus: TextView
    private lateinit var llProcessingOrder: LinearLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.express_layout_processing_order_status, this)
        tvOrderStatus = findViewById(R.id.tvOrderStatus)
        llProcessingOrder = findViewById(R.id.llProcessingOrder)
    }

    /**
     * Each call resets visibility and replaces the click listener, so it can be called again with
     * a fresh list; entrance only feeds the detail source string and the dialog.
     */
    fun setProcessingOrder(orderList: List<PassengerProcessingInfo>, entrance: Int) {
        if (orderList.size == 1) {
            val info = orderList[0]
            // 已完成已支付的单子不显示
            if (info.status == 60
                    && info.hasPostPay == 0 || info.status == 5) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                // The to-pay label shows for status 20, for status 60 with hasPostPay 1, or for
                // any other status when needPayBlamed is true; e.g. status 10 with needPayBlamed
                // false gets the on-going label.
                tvOrderStatus.text =
                        if (info.status == 20 ||
                                (if (info.status == 60)
                                        // 待支付
                                        info.hasPostPay == 1
                                else info.needPayBlamed)) {
                            context.getString(R.string.express_passenger_one_order_to_pay)
                        } else {
                            context.getString(R.string.express_passenger_one_order_on_going)
                        }
                llProcessingOrder.setOnClickListener {
                    // If getService returns null, the tap does nothing.
                    HelloRouter.getService(IExpressService::class.java)?.run{
                        if(info.status == 10){
                            startExpressSenderMatch(info.orderGuid.orEmpty())
                        }else{
                            // Entrance 8 passes "8" as the source; any other entrance value passes
                            // "7".
                            startExpressOrderDetail(info.orderGuid.orEmpty(), if (entrance == 8) "8" else "7")
                        }
                    }
                }
            }
        } else {
            // This branch also takes an empty list, which filters to empty and hides the bar.
            val orderFilterList =
                orderList.filter { it.status != 5 }
            if (orderFilterList.isEmpty()) {
                visibility = View.GONE
                return
            }
            visibility = View.VISIBLE
            // The count is taken after filtering, e.g. three orders with one at status 5 shows 2.
            tvOrderStatus.text = context.getString(
                    R.string.express_passenger_many_order_on_going, orderFilterList.size
            )
            llProcessingOrder.setOnClickListener {
                // Joins the order guids with commas and no trailing separator, e.g. "a,b,c".
                val orderIdList = (orderFilterList as ArrayList<PassengerProcessingInfo>).run {
                    var str = ""
                    forEachIndexed { index, item ->
                        str += item.orderGuid
                        if (index < orderFilterList.size - 1) {
                            str += ","
                        }
                    }
                    str
                }
                HitchUbt.trackPage(HitchPageUbtLogValues.HITCH_PAX_PENDING_JOURNEY_FLOAT)
                HitchProcessingOrderDialog.newInstance(
                    orderFilterList as ArrayList<PassengerProcessingInfo>?, entrance
                ).show((context as AppCompatActivity).supportFragmentManager)
            }
        }
    }
}
