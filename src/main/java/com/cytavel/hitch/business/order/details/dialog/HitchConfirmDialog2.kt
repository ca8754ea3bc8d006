package com.cytavel.hitch.business.order.details.dialog

import android.os.Bundle
import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog

/**
 * A confirm dialog with a picture above its title ([ratio] width to height of the picture). The
 * defaults give the no-argument constructor the system uses to make the dialog again.
 */
class HitchConfirmDialog2(
    title: CharSequence? = null,
    imageUrl: String? = null,
    negativeText: CharSequence? = null,
    positiveText: CharSequence? = null,
    negativeClick: (() -> Unit)? = null,
    positiveClick: (() -> Unit)? = null,
    closeClick: (() -> Unit)? = null,
    val ratio: Pair<Int, Int>? = null
) : HitchSimpleDialog() {
    init {
        bind(title, null, negativeText, positiveText, negativeClick, positiveClick, imageUrl = imageUrl)
        closeClick?.let { close -> setOnCancelListener { close() } }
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
