package com.cytavel.imbundle

import android.os.Handler
import android.os.Looper
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * Receives the messages of the IM channel. A chat message (its content is the message as JSON) is
 * stored, its conversation updated and the listeners told on the main thread; a command message
 * goes to the [CmdMessageListener].
 */
class ImMessageReceiver : RongIMClient.OnReceiveMessageListener {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onReceived(message: Message?, left: Int): Boolean {
        message ?: return false
        if (message.objectName == ImConstant.OBJECT_NAME_CMD) {
            val listener = ImManager.getCmdMessageListener() ?: return true
            mainHandler.post { listener.onCmdMessage(message.content, message.senderUserId) }
            return true
        }
        val imMessage = try {
            JsonUtils.fromJson(message.content, ImMessage::class.java)
        } catch (e: Exception) {
            null
        }
        if (imMessage == null) {
            Logger.error(TAG, "unreadable message from ${message.senderUserId}")
            return false
        }
        imMessage.id = 0
        imMessage.myUserGuid = ImManager.getUserId()
        if (imMessage.fromUserGuid.isNullOrEmpty()) imMessage.fromUserGuid = message.senderUserId
        if (imMessage.toUserGuid.isNullOrEmpty()) imMessage.toUserGuid = imMessage.myUserGuid
        if (imMessage.ts == 0L) imMessage.ts = message.sentTime
        imMessage.localState = ImConstant.LOCAL_STATE_SENT
        imMessage.localRead = 0
        ImData.saveMessage(imMessage)
        ImData.updateConversation(imMessage, imMessage.fromNickname, imMessage.fromAvatarUrl, imMessage.fromAvatarIndex)
        mainHandler.post {
            ImManager.getListeners().forEach {
                it.onReceived(imMessage)
                it.onMessageCountChanged()
            }
        }
        return true
    }

    companion object {
        private const val TAG = "ImMessageReceiver"
    }
}
