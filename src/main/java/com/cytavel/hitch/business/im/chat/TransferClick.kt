/*
 * Logs an IM transfer click event, reading the presenter's tracking parameters at click time
 * rather than when the callback is built.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

private class TransferClick(private val activity: HitchChatActivity) :
    () -> Unit {
    override fun invoke() {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_IM_TRANSFER,
            activity.presenter.getTrackParams()
        )
    }
}
