package com.cytavel.hitch.business.order.dialog

import android.os.Bundle
import android.view.View
import com.jingyao.freight.R

/** Asks before the passenger calls the driver (the number is hidden from both sides). */
class CallDriverDialogGray(private val onCall: () -> Unit = {}) : HitchSimpleDialog() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bind(
            getString(R.string.hitch_call_driver_title), getString(R.string.hitch_call_driver_virtual_content),
            getString(R.string.hitch_cancel), getString(R.string.hitch_call), null, onCall
        )
        super.onViewCreated(view, savedInstanceState)
    }
}
