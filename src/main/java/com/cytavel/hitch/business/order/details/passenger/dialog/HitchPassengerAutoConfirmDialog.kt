package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog
import com.jingyao.freight.R

/** Tells the passenger the trip starts by itself once they are in the car; "got it" confirms getting on. */
class HitchPassengerAutoConfirmDialog : HitchSimpleDialog() {

    private var gotIt: (() -> Unit)? = null
    private var close: (() -> Unit)? = null

    fun setOnGotItClickListener(listener: () -> Unit) {
        gotIt = listener
    }

    fun setOnCloseClickListener(listener: () -> Unit) {
        close = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bind(
            getString(R.string.hitch_auto_confirm_onboard_title), getString(R.string.hitch_auto_confirm_onboard_content),
            getString(R.string.hitch_close), getString(R.string.hitch_i_know), { close?.invoke() }, { gotIt?.invoke() }
        )
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        @JvmStatic
        fun newInstance(): HitchPassengerAutoConfirmDialog = HitchPassengerAutoConfirmDialog()
    }
}
