package com.cytavel.hitch.business.order.details.dialog

import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog

/** Asks the user to confirm a step of the order (title, text, no and yes). */
class HitchConfirmDialog(
    private val title: CharSequence?,
    private val subTitle: CharSequence?,
    private val leftText: CharSequence?,
    private val rightText: CharSequence?,
    private val noClick: (() -> Unit)? = null,
    private val yesClick: (() -> Unit)? = null
) : HitchSimpleDialog() {
    init {
        bind(title, subTitle, leftText, rightText, noClick, yesClick)
    }
}
