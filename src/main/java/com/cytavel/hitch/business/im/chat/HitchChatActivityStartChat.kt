package com.cytavel.hitch.business.im.chat

import android.widget.Button
import androidx.core.content.ContextCompat
import com.cytavel.hitch.business.im.voice.HitchVoiceMessageManager
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.publicbundle.logger.Logger
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Setup runs in this order: views, intent, page tracking, history load, voice listener, status
 * refresh, chat refresh.
 */
internal suspend fun HitchChatActivity.startChat() {
    initViews()
    presenter.handleIntent(intent)
    HitchUbt.trackPageHash(
        HitchPageUbtLogValues.PAGE_HITCH_IM_CHAT,
        presenter.getExtraParams()
    )
    showPushGuide()
    withContext(Dispatchers.IO) {
        loadHistory(this@startChat)
    }
    mVoiceMessageManager = HitchVoiceMessageManager(this@startChat, this@startChat)
    mVoiceMessageManager?.setListener(object : HitchVoiceMessageManager.IHitchVoiceMessageManagerListener {
        override fun onPlayCompleted(position: Int) {
            Logger.debug("HitchChatActivity", " $position is complete")
            // Positions outside the adapter's data are ignored, so no out-of-range row is
            // notified. Status 1 means playing and 2 means finished or stopped.
            if (position < adapter.data.size && position >= 0) {
                adapter.data.getOrNull(position)?.voicePlayStatus = 2
                adapter.notifyItemChanged(position)
            }
        }

        override fun onVoiceMessageSend(voiceMessage: ImVoiceMessage) {
            presenter.playVoice(voiceMessage)
        }

        override fun onVoiceRecordFinished(voiceMessage: ImVoiceMessage) {
            // Finishing a recording cancels the pending time card job and restores the input
            // button's outlined background before the message is sent.
            cancelTimeCardJob()
            findViewById<Button>(R.id.btnVoiceInput).background = ContextCompat.getDrawable(this@startChat,R.drawable.hitch_shape_stroke_d8d8d8_radius_4)
            presenter.playVoice(voiceMessage)
        }

        override fun onPlayStarted(position: Int) {
            Logger.debug("HitchChatActivity", " $position is playing")
            if (position < adapter.data.size && position >= 0) {
                adapter.data.getOrNull(position)?.voicePlayStatus = 1
                adapter.notifyItemChanged(position)
            }
            // The playback tips popup appears only while tipsPosition is 0.
            if (tipsPosition == 0) {
                voicePlayPopTips.show(window.decorView.rootView)
            }
        }

        override fun onPlayStopped(position: Int, time: Int) {
            Logger.debug("HitchChatActivity", " $position is stop")
            if (position < adapter.data.size && position >= 0) {
                val entity = adapter.data.getOrNull(position)
                entity?.voicePlayStatus = 2
                adapter.notifyItemChanged(position)
                val map = presenter.getTrackParams()
                // If the entity or message is missing, msg_id is reported as empty. play_time is
                // the time the manager passes in.
                map["msg_id"] = entity?.message?.msgId ?: ""
                map["play_time"] = time.toString()
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_VOICE_PLAY_PAUSE,
                    map
                )
            }
        }

    })
    withContext(Dispatchers.IO) {
        refreshStatus()
    }

    presenter.refreshChat()

    presenter.removeMessageAt()
}
