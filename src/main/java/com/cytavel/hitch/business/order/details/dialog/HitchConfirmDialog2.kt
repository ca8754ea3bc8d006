package com.cytavel.hitch.business.order.details.dialog

import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog

/** A confirm dialog with a picture above its title ([ratio] width to height of the picture). */
class HitchConfirmDialog2(
    title: CharSequence?,
    imageUrl: String?,
    negativeText: CharSequence?,
    positiveText: CharSequence?,
    negativeClick: (() -> Unit)? = null,
    positiveClick: (() -> Unit)? = null,
    closeClick: (() -> Unit)? = null,
    val ratio: Pair<Int, Int>? = null
) : HitchSimpleDialog() {
    init {
        bind(title, null, negativeText, positiveText, negativeClick, positiveClick, imageUrl = imageUrl)
        closeClick?.let { close -> setOnCancelListener { close() } }
    }
}
