package com.cytavel.hitch.business.main.dialog

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/**
 * Tells the passenger that a driver took the order and how the fare is paid after the trip:
 * [TYPE_AUTO_CONFIRM] paid automatically, [TYPE_FREE_PAY] taken through password-free pay.
 */
class PassengerPostPayTipsDialog : HitchBaseDialog() {

    companion object {
        const val TYPE_AUTO_CONFIRM = 1
        const val TYPE_FREE_PAY = 2
        private const val KEY_DETAIL = "key_order_detail"
        private const val KEY_CANCELABLE = "key_cancelable"
        private const val KEY_TYPE = "key_type"

        /** [cancelable]: whether a tap outside or back closes the dialog. */
        @JvmStatic
        fun newInstance(detail: PassengerOrderDetail, cancelable: Boolean, type: Int) = PassengerPostPayTipsDialog().apply {
            arguments = Bundle().apply {
                putSerializable(KEY_DETAIL, detail)
                putBoolean(KEY_CANCELABLE, cancelable)
                putInt(KEY_TYPE, type)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        isCancelable = arguments?.getBoolean(KEY_CANCELABLE, true) ?: true
        val type = arguments?.getInt(KEY_TYPE, TYPE_AUTO_CONFIRM) ?: TYPE_AUTO_CONFIRM
        val padding = (20 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(context).apply {
            gravity = Gravity.CENTER
            setText(if (type == TYPE_FREE_PAY) R.string.hitch4_pax_post_pay_free_pay else R.string.hitch4_pax_post_pay_auto_confirm)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(Color.parseColor("#333333"))
            setPadding(0, 0, 0, padding)
        })
        root.addView(TextView(context).apply {
            id = R.id.tvConfirm
            gravity = Gravity.CENTER
            setText(R.string.hitch_known)
            setTextColor(Color.parseColor("#0083FF"))
            setOnClickListener { dismissAllowingStateLoss() }
        })
        return root
    }
}
