/*
 * Wraps dismissing an EasyBikeDialog as a function value, so it can be passed wherever a
 * (EasyBikeDialog) -> Unit is expected.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

internal object DismissEasyBikeDialog : (EasyBikeDialog) -> Unit {

    override fun invoke(dialog: EasyBikeDialog) = dialog.dismiss()
}
