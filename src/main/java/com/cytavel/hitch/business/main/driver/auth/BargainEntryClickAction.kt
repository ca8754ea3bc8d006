/*
 * Handles a tap on the driver bargain entry by logging a click with the current bargain count and
 * red-dot flag, then opening the fare list dialog for that list and telling the fare manager when
 * it closes.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.content.DialogInterface
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainJourneyListResponse
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class BargainEntryClickAction(
    private val fragment: HitchDriverAuthSuccessFragmentV1
) : () -> Unit {
    override fun invoke() {
        // Returns without logging or opening anything while no bargain list has been loaded.
        val list = HitchDriverDiscussFareManager.getBargainJourneyListLiveData().value ?: return
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DRIV_BARGAIN_ENTRY,
            "bargain_num" to "${list.totalBargainCount ?: 0}",
            "is_notice" to "${list.redPoint ?: false}"
        )
        HitchDriverDiscussFareManager.showDiscussFareListDialog(fragment.context, list)
            ?.apply {
                setOnDismissListener(::onFareListDismiss)
            }
    }

    companion object {
        private fun onFareListDismiss(i: DialogInterface) {
            HitchDriverDiscussFareManager.onDiscussFareListDialogDismiss()
        }
    }
}
