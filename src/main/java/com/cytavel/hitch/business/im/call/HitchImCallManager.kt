package com.cytavel.hitch.business.im.call

import android.app.Application
import android.content.Context
import android.widget.Toast
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.call.model.entity.ImVoiceCallMessage
import com.cytavel.hitch.business.im.helper.ImMessageSendHelper
import com.cytavel.hitch.business.model.model.entity.TargetUserPushStatusEntity
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imcallbundle.ImCallManager
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.publicbundle.utils.JsonUtils
import com.jingyao.freight.R

/**
 * In-app voice calls of a hitch order: a call goes to the other party as a voice-call message
 * (IM message type 12); a voice-call message that arrives counts as a missed call of its order.
 */
object HitchImCallManager {

    /** The IM message type of a voice call. */
    const val MESSAGE_TYPE_VOICE_CALL = 12

    private var app: Application? = null

    private val voiceCallListener = object : HitchImMessageListener {
        override fun onReceived(msg: ImMessage) {
            if (msg.type != MESSAGE_TYPE_VOICE_CALL) return
            val orderGuid = msg.passengerOrderGuid ?: ""
            HitchImMissCallHelper.record(orderGuid, msg)
            HitchImManager.addUnreadVoiceCall(orderGuid)
        }
    }

    @JvmStatic
    fun init(application: Application) {
        app = application
    }

    /** Starts hearing voice-call messages (once). */
    @JvmStatic
    fun register(application: Application) {
        app = application
        ImManager.removeListener(voiceCallListener)
        ImManager.addListener(voiceCallListener)
    }

    /**
     * Calls [info]'s other party about its order. [userType] is who calls (1 passenger, 2 driver,
     * 0 as given in [info]); [callback] hears that the call went out.
     */
    suspend fun call(
        context: Context?,
        info: ImCallUserInfo?,
        userType: Int = 0,
        pushStatus: TargetUserPushStatusEntity? = null,
        callback: (() -> Unit)? = null
    ) {
        val ctx = context ?: app ?: return
        if (info == null || info.toUserId.isEmpty()) return
        if (ImCallManager.isCalling()) {
            Toast.makeText(ctx, ctx.getString(R.string.hitch_voice_is_calling), Toast.LENGTH_SHORT).show()
            return
        }
        val role = if (userType != 0) userType else info.fromUserType
        val body = ImVoiceCallMessage().apply { voiceChatType = 0 }
        ImMessageSendHelper().sendMessage(
            ctx,
            bizType = 1,
            targetUserId = info.toUserId,
            data = JsonUtils.toJson(body),
            type = MESSAGE_TYPE_VOICE_CALL,
            identityType = role,
            passengerOrderGuid = info.orderGuid
        )
        callback?.invoke()
    }
}
