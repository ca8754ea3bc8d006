/*
 * Runs when a voice message is played with a chosen tips position. It stores that position on the
 * activity, starts playback of the held message and logs a switch click.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.imbundle.db.table.ImMessage

internal class VoicePlayAction(
    private val activity: HitchChatActivity,
    private val imMessage: ImMessage,
    private val position: Int,
) : (Int) -> Unit {

    override fun invoke(tipsPosition: Int) {
        // This is stored first because the playback stream type and the tracked mode below both
        // read it back from the activity.
        activity.tipsPosition = tipsPosition
        activity.voiceMessageManager?.play(
            rootView = activity.window.decorView.rootView,
            message = imMessage,
            position = position,
            streamType = activity.tipsPosition,
        )
        val params = activity.presenter.getTrackParams().apply {
            // A null message id is reported as an empty string.
            put("msg_id", imMessage.msgId.orEmpty())
            // mode 3 is reported as "2", every other mode as "1"
            put("switch_mode", if (activity.tipsPosition == 3) "2" else "1")
        }
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_VOICE_PLAY_SWITCH, params)
    }
}
