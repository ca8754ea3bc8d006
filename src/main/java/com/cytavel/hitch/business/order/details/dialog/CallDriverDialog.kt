package com.cytavel.hitch.business.order.details.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog
import com.jingyao.freight.R

/** Asks before the passenger calls the driver. */
class CallDriverDialog(private val onCall: () -> Unit = {}) : HitchSimpleDialog() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bind(
            getString(R.string.hitch_call_driver_title), getString(R.string.hitch_call_driver_content),
            getString(R.string.hitch_cancel), getString(R.string.hitch_call), null, onCall
        )
        super.onViewCreated(view, savedInstanceState)
    }
}
