package com.cytavel.hitch.business.order.dialog

import android.os.Bundle
import android.view.View
import com.jingyao.freight.R

/** Asks once more before a phone call is placed to [mobile] about an order. */
class CallConfirmDialog : HitchSimpleDialog() {

    interface OnCallConfirmListener {
        fun onCallConfirm()
    }

    private var listener: OnCallConfirmListener? = null

    fun setOnCallConfirmListener(listener: OnCallConfirmListener?) {
        this.listener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val mobile = arguments?.getString(KEY_MOBILE) ?: ""
        bind(getString(R.string.hitch_call_confirm_title), mobile, getString(R.string.hitch_cancel), getString(R.string.hitch_call),
            null, { listener?.onCallConfirm() })
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        private const val KEY_ORDER = "order_guid"
        private const val KEY_USER = "user_id"
        private const val KEY_MOBILE = "mobile"

        @JvmStatic
        fun newInstance(orderGuid: String?, userId: String?, mobile: String?): CallConfirmDialog =
            CallConfirmDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_ORDER, orderGuid)
                    putString(KEY_USER, userId)
                    putString(KEY_MOBILE, mobile)
                }
            }
    }
}
