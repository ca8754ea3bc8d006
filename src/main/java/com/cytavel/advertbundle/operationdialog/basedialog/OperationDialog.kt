package com.cytavel.advertbundle.operationdialog.basedialog

import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view.ActionPush

/**
 * A loaded operation dialog of [type]: a built dialog ([getActionDialog]) or, for the home page's platform push,
 * a push view ([getActionPush]); [priority] orders it among the page's dialogs.
 */
class OperationDialog(
    val type: AdvertDialogTypeEnum,
    val priority: Int,
    private val actionDialog: ActionBaseDialog? = null,
    private val actionPush: ActionPush? = null
) {
    fun getActionDialog(): ActionBaseDialog? = actionDialog

    fun getActionPush(): ActionPush? = actionPush
}
