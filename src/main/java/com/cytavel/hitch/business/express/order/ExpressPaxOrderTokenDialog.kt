package com.cytavel.hitch.business.express.order

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.IExpressService
import com.jingyao.freight.R

/**
 * Tells the sender on the passenger home that a driver took the parcel order, with the pick-up
 * code to show the driver; "view order" opens the parcel order.
 */
class ExpressPaxOrderTokenDialog : HitchBaseDialog() {

    companion object {
        private const val KEY_DETAIL = "key_order_detail"
        private const val KEY_TIP = "key_order_tip"

        /** The source the parcel order page is opened from. */
        private const val SOURCE_HOME_TIP = "pax_home_order_tip"

        @JvmStatic
        fun newInstance(detail: PassengerOrderDetail, tip: PassengerOrderTip) = ExpressPaxOrderTokenDialog().apply {
            arguments = Bundle().apply {
                putSerializable(KEY_DETAIL, detail)
                putSerializable(KEY_TIP, tip)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val detail = arguments?.getSerializable(KEY_DETAIL) as? PassengerOrderDetail
        val tip = arguments?.getSerializable(KEY_TIP) as? PassengerOrderTip
        val padding = (20 * resources.displayMetrics.density).toInt()
        val code = detail?.goodsInfo?.goodsVerifyCode
        val codeView = if (code.isNullOrEmpty()) null else TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            text = getString(R.string.hitch4_pax_express_order_code, code)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            setTextColor(Color.parseColor("#0083FF"))
            setPadding(0, padding / 2, 0, padding / 2)
        }
        return messageWithButtons(R.string.hitch4_pax_express_order_taken, R.string.hitch_known, R.string.hitch4_pax_express_order_detail, {
            dismissAllowingStateLoss()
            val orderGuid = tip?.orderGuid.orEmpty()
            if (orderGuid.isNotEmpty()) {
                HelloRouter.getService(IExpressService::class.java)?.startExpressOrderDetail(orderGuid, SOURCE_HOME_TIP)
            }
        }, extras = *listOfNotNull(codeView).toTypedArray())
    }
}
