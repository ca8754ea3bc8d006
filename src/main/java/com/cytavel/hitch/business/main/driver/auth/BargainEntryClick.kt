/*
 * Opens the bargain-journey list dialog from the latest LiveData value. The click is logged first
 * with its bargain count and red-dot flag, and the fare manager is notified when the dialog is
 * dismissed.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.content.DialogInterface
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class BargainEntryClick(private val fragment: HitchDriverAuthSuccessFragmentNew) : Function0<Unit> {
    override fun invoke() {
        val result = HitchDriverDiscussFareManager.getBargainJourneyListLiveData().value
        // When no value has loaded yet, nothing is tracked and no dialog is shown.
        if (result == null) {
            return
        }
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DRIV_BARGAIN_ENTRY,
            "bargain_num" to (result.totalBargainCount ?: 0).toString(),
            "is_notice" to (result.redPoint ?: false).toString())

        // 展示弹框
        val dialog =
            HitchDriverDiscussFareManager.showDiscussFareListDialog(fragment.context, result)
        // The dismiss hook is set only when a dialog was actually returned.
        dialog?.setOnDismissListener { onDismiss(it) }
    }

    private fun onDismiss(dialogInterface: DialogInterface) {
        HitchDriverDiscussFareManager.onDiscussFareListDialogDismiss()
    }
}
