package com.cytavel.hitch.business.order.cancel.dialog

import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog

/** Cancelling without a reason counts against the user: asks once more. */
class HitchCancelNotSelectLabelDialog(
    content: String,
    negativeText: String,
    positiveText: String,
    onNegative: () -> Unit,
    onPositive: () -> Unit
) : HitchSimpleDialog() {
    init {
        bind(null, content, negativeText, positiveText, onNegative, onPositive)
    }
}
