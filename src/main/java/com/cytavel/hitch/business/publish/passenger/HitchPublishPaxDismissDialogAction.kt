/*
 * A function object that dismisses whichever EasyBikeDialog it is invoked with.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

object HitchPublishPaxDismissDialogAction : (EasyBikeDialog) -> Unit {
    override fun invoke(dialog: EasyBikeDialog) {
        dialog.dismiss()
    }
}
