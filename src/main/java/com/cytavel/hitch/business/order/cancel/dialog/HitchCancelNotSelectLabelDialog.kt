package com.cytavel.hitch.business.order.cancel.dialog

import android.os.Bundle
import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog

/**
 * Cancelling without a reason counts against the user: asks once more. The defaults give the
 * no-argument constructor the system uses to make the dialog again.
 */
class HitchCancelNotSelectLabelDialog(
    content: String = "",
    negativeText: String = "",
    positiveText: String = "",
    onNegative: () -> Unit = {},
    onPositive: () -> Unit = {}
) : HitchSimpleDialog() {
    init {
        bind(null, content, negativeText, positiveText, onNegative, onPositive)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Made again by the system, the dialog has lost its texts and callbacks, so it closes.
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }
}
