package com.cytavel.hitch.business.common.passenger.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/**
 * Asks before leaving the common address page with unsaved changes: "confirm" calls the confirm
 * listener (the page leaves), "cancel" only closes the dialog (the page stays).
 */
class HitchPassengerCommonAddressRemindDialog : HitchBaseDialog() {

    companion object {
        @JvmStatic
        fun newInstance() = HitchPassengerCommonAddressRemindDialog()
    }

    private var onConfirmClick: (() -> Unit)? = null

    fun setOnConfirmClick(listener: () -> Unit) {
        onConfirmClick = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        messageWithButtons(R.string.hitch4_pax_common_address_remind, R.string.hitch_cancel, R.string.hitch_confirm, {
            dismissAllowingStateLoss()
            onConfirmClick?.invoke()
        })
}
