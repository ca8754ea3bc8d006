/*
 * A stateless single-instance callback that dismisses whichever EasyBikeDialog it is handed.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

internal object DismissEasyBikeDialog : (EasyBikeDialog) -> Unit {
    override fun invoke(dialog: EasyBikeDialog) {
        dialog.dismiss()
    }
}
