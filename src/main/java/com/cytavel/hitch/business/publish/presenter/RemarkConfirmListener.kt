/*
 * Takes the remarks confirmed in the remark dialog and stores them and the high-speed choice on
 * the presenter. It then updates the remarks view and logs the confirm click.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.hitch.business.publish.view.HitchRemarkDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues

import java.util.ArrayList

class RemarkConfirmListener(private val presenter: HitchPublishPassengerMainPresenterImpl, private val dialog: HitchRemarkDialog) : HitchRemarkDialog.OnRemarkListener {
    override fun getRemarks(remarks: ArrayList<String>, hasSelectedHighSpeed: Boolean) {
        // The picked remarks replace the stored comment tags.
        presenter.mCommentTags = remarks
        presenter.highSpeedChecked = hasSelectedHighSpeed
        // An empty list hides the remarks content, but the high-speed flag is already stored and
        // the click is still logged.
        if (remarks.isNullOrEmpty()) {
            presenter.view.showRemarksContent(false)
        } else {
            presenter.handleTripRequire(remarks)
        }
        presenter.paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_REMARK_CONFIRM, highSpeedFeeText = dialog.highSpeedText)
    }
}
