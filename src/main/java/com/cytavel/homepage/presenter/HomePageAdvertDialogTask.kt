/*
 * Wraps an ActionPush as a PriorityDialogTask and forwards show and dismiss to it, so the priority
 * queue controls when the push appears.
 */
package com.cytavel.homepage.presenter

import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view.ActionPush
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask

class HomePageAdvertDialogTask(
    private val push: ActionPush
) : PriorityDialogTask {

    override fun dismiss() {
        push.dismiss()
    }

    override fun onCancel() {
    }

    override fun show() {
        push.show()
    }
}
