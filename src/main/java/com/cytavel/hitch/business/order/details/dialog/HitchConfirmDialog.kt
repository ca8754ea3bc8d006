package com.cytavel.hitch.business.order.details.dialog

import android.os.Bundle
import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog

/**
 * Asks the user to confirm a step of the order (title, text, no and yes). The defaults give the
 * no-argument constructor the system uses to make the dialog again.
 */
class HitchConfirmDialog(
    private val title: CharSequence? = null,
    private val subTitle: CharSequence? = null,
    private val leftText: CharSequence? = null,
    private val rightText: CharSequence? = null,
    private val noClick: (() -> Unit)? = null,
    private val yesClick: (() -> Unit)? = null
) : HitchSimpleDialog() {
    init {
        bind(title, subTitle, leftText, rightText, noClick, yesClick)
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
