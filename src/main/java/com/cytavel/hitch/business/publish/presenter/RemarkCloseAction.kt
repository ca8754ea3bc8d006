/*
 * Logs the remark-close click through the presenter, attaching the dialog's highSpeedText as read
 * at the time of the call. It changes no state.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.hitch.business.publish.view.HitchRemarkDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues

internal class RemarkCloseAction(private val presenter: HitchPublishPassengerMainPresenterImpl, private val hitchRemarkDialog: HitchRemarkDialog) : () -> Unit {
    override fun invoke() {
        presenter.paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_REMARK_CLOSE, highSpeedFeeText = hitchRemarkDialog.highSpeedText)

    }
}
