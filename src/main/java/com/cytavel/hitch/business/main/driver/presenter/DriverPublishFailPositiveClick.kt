package com.cytavel.hitch.business.main.driver.presenter

import android.app.Dialog

/**
 * "I know" on the cancel-overrun dialog of a failed publish: it only closes the dialog.
 */
internal class DriverPublishFailPositiveClick : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
    }
}
