/*
 * Wraps a dialog as a priority dialog task: show runs the base show, then stores the dialog in the
 * fragment's adDialog field and displays it, while dismiss closes whatever adDialog currently
 * holds.
 */
package com.cytavel.express.business.home.sheet

import android.app.Dialog

import com.cytavel.hitch.business.base.dialog.HitchPriorityDialogTask

class DialogPriorityTask(private val fragment: ExpressSheetFragment,
                         private val dialog: Dialog,
                         name: Dialog) : HitchPriorityDialogTask<Dialog>(name) {
    override fun dismiss() {
        fragment.adDialog?.dismiss()
    }

    override fun cancel() {
    }

    override fun show() {
        super.show()
        fragment.adDialog = dialog
        fragment.adDialog?.show()
    }
}
