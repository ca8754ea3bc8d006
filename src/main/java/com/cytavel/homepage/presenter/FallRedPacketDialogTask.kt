/*
 * Adapts an ActionBaseDialog to the priority dialog queue, so the queue decides when the dialog
 * shows and when it is dismissed.
 */
package com.cytavel.homepage.presenter

import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask

class FallRedPacketDialogTask(
    private val dialog: ActionBaseDialog,
    private val presenter: HomePagePresenterImp
) : PriorityDialogTask {

    override fun dismiss() {
        dialog.dismiss()
    }

    override fun onCancel() {
    }

    override fun show() {
        // The presenter's context is read when show is called.
        dialog.show(presenter.context)
    }
}
