package com.cytavel.hitch.business.im.chat.global

import android.widget.Toast
import com.blankj.utilcode.util.Utils
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage

/**
 * Tells of a chat message that arrives while no chat is open: a short note with the sender and
 * the message (the message centre registers it under "im").
 */
class ImGlobalReplyView : HitchImMessageListener {

    init {
        ImManager.addListener(this)
    }

    override fun onReceived(msg: ImMessage) {
        if (msg.type != 1) return
        val app = try {
            Utils.getApp()
        } catch (e: Exception) {
            null
        } ?: return
        val text = try {
            org.json.JSONObject(msg.data ?: "").optString("content")
        } catch (e: Exception) {
            ""
        }
        if (text.isEmpty()) return
        val sender = msg.fromNickname ?: ""
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            Toast.makeText(app, if (sender.isEmpty()) text else "$sender: $text", Toast.LENGTH_SHORT).show()
        }
    }
}
