/*
 * A shared function object that dismisses whichever EasyBikeDialog it is handed.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

/**
 * 关闭弹窗
 */
object DismissDialog : (EasyBikeDialog) -> Unit {
    override fun invoke(dialog: EasyBikeDialog) {
        dialog.dismiss()
    }
}
