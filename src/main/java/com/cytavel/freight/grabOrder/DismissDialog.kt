/*
 * Stateless shared callback that dismisses whichever dialog it receives.
 */
package com.cytavel.freight.grabOrder

import android.content.DialogInterface

object DismissDialog : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
