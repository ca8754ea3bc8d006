package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchRequireLocationRecordDialog

/** The location record was agreed to but the phone lacks a permission: the sheet shows its settings step. */
internal class ShowRecordDialogAction(private val dialog: HitchRequireLocationRecordDialog) : () -> Unit {
    override fun invoke() {
        val manager = dialog.activity?.supportFragmentManager ?: dialog.parentFragmentManager
        dialog.showSettingsStep(manager)
    }
}
