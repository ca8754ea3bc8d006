package com.cytavel.advertbundle.operationdialog

import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog

/** Hears whether an operation dialog was loaded (built, not shown yet). */
interface LoadDialogCallBack {
    fun onLoadFailed(code: Int, msg: String?)
    fun onLoadSuccess(operationDialog: OperationDialog)
}
