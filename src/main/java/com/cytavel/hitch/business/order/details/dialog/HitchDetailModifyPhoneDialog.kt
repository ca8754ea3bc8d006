package com.cytavel.hitch.business.order.details.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog
import com.jingyao.freight.R

/**
 * Tells how the phone number the other party reaches changes: the number of the account, which
 * is changed in the account settings; [userType] 1 passenger, 2 driver.
 */
class HitchDetailModifyPhoneDialog : HitchSimpleDialog() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val status = arguments?.getInt(KEY_STATUS) ?: 0
        bind(
            getString(R.string.hitch_modify_phone_title),
            getString(if (status in 30..55) R.string.hitch_modify_phone_in_trip else R.string.hitch_modify_phone_tip),
            null, getString(R.string.hitch_known)
        )
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        private const val KEY_USER_TYPE = "user_type"
        private const val KEY_STATUS = "order_status"

        @JvmStatic
        fun newInstance(userType: Int, orderStatus: Int): HitchDetailModifyPhoneDialog =
            HitchDetailModifyPhoneDialog().apply {
                arguments = Bundle().apply {
                    putInt(KEY_USER_TYPE, userType)
                    putInt(KEY_STATUS, orderStatus)
                }
            }
    }
}
