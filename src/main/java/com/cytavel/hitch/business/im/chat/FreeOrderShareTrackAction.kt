/*
 * A click callback that logs the free-fee notice share event, using tracking parameters the
 * activity's presenter builds at the moment of the click.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class FreeOrderShareTrackAction(
    private val activity: HitchChatActivity
) : () -> Unit {

    override fun invoke() {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_IM_CHAT_HITCH_FREEFEE_NOTIFY_SHARE,
            activity.presenter.getFreeOrderUbtParams()
        )
    }
}
