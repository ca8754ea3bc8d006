package com.cytavel.advertbundle.operationdialog.basedialog

/** Hears an operation dialog show and close. */
interface AdDialogChangedListener {
    fun onDialogShow(dialog: ActionBaseDialog)
    fun onDialogDismiss(dialog: ActionBaseDialog)
}
