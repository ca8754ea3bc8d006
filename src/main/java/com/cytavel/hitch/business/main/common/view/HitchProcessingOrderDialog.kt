package com.cytavel.hitch.business.main.common.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.hitch.business.main.common.adapter.HitchProcessingOrderAdapterNew
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.IExpressService
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * The sheet listing the passenger's orders in progress (shown when there is more than one); a tap
 * opens the order: its matching page while it waits for a driver, else its detail page.
 */
open class HitchProcessingOrderDialog : HitchBaseDialog() {

    companion object {
        internal const val KEY_ORDERS = "key_processing_orders"
        internal const val KEY_ENTRANCE = "key_entrance"

        @JvmStatic
        fun newInstance(orders: ArrayList<PassengerProcessingInfo>?, entrance: Int) = HitchProcessingOrderDialog().apply {
            arguments = argumentsOf(orders, entrance)
        }

        internal fun argumentsOf(orders: ArrayList<PassengerProcessingInfo>?, entrance: Int) = Bundle().apply {
            putSerializable(KEY_ORDERS, orders ?: arrayListOf<PassengerProcessingInfo>())
            putInt(KEY_ENTRANCE, entrance)
        }

        /**
         * Opens [item]: a parcel order (journeyType 2) on its matching or order page, a carpool
         * order (journeyType 1) on its matching or detail page. [entrance] names the home it is
         * opened from (5 and 8 give parcel sources "9" and "8", others "7").
         */
        fun openOrder(context: Context, item: PassengerProcessingInfo, entrance: Int) {
            if (item.journeyType == 2) {
                val express = HelloRouter.getService(IExpressService::class.java)
                if (item.status == 10) {
                    if (item.isMPassOrder()) ExpressConstantConfig.openMPassMatchPage(context, item.orderGuid)
                    else express?.startExpressSenderMatch(item.orderGuid)
                } else {
                    if (item.isMPassOrder()) ExpressConstantConfig.openMPassOrderPage(context, item.orderGuid)
                    else express?.startExpressOrderDetail(item.orderGuid, when (entrance) {
                        5 -> "9"
                        8 -> "8"
                        else -> "7"
                    })
                }
            } else if (item.journeyType == 1) {
                if (item.status == 10) {
                    CoroutineSupport().launch {
                        HitchMatchPaxManager.startMatch(context, item.orderGuid, journeyType = item.journeyType)
                    }
                } else {
                    HitchOrderDetailPassengerActivityHelper.openOrderDetail(context, item.orderGuid, item.status, 201)
                }
            }
        }
    }

    override fun useBottomSheet(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        @Suppress("UNCHECKED_CAST")
        val orders = arguments?.getSerializable(KEY_ORDERS) as? List<PassengerProcessingInfo> ?: emptyList()
        val entrance = arguments?.getInt(KEY_ENTRANCE) ?: 0
        val pad = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(0, pad, 0, pad)
        }
        root.addView(TextView(context).apply {
            gravity = Gravity.CENTER
            setText(R.string.hitch4_pax_orders_title)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            setTextColor(Color.parseColor("#333333"))
        })
        root.addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = HitchProcessingOrderAdapterNew(orders) { item ->
                dismissAllowingStateLoss()
                openOrder(context, item, entrance)
            }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }
}
