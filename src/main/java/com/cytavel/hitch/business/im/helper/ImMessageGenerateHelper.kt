/*
 * Builds outgoing IM message records from a sender profile and makes field-by-field copies of
 * existing ones. buildMessage stamps each new message with the current IM user id, the current
 * time and a fresh random UUID, so two calls with identical arguments still give distinct
 * messages. copyMessage returns a separate ImMessage whose sender, id, data and recipient strings
 * are never null.
 */
package com.cytavel.hitch.business.im.helper

import com.cytavel.hitch.business.im.chat.model.entity.HitchChatUserInfo
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import java.util.UUID

/**
 * IM消息生成Helper
 */
class ImMessageGenerateHelper {

    /**
     * 构建IM消息
     */
    fun buildMessage(
        bizType: Int,
        targetUserId: String,
        type: Int,
        data: String,
        userInfo: HitchChatUserInfo,
        passengerOrderGuid: String? = null,
        driverOrderGuid: String? = null,
        ignore: Boolean = false,
        quickMsgType: Int = 0,
        showTime: Boolean = false
    ): ImMessage {
        // The sender profile fills both the plain and the from-prefixed avatar and nickname
        // fields, and the current IM user id is used for both fromUserGuid and myUserGuid.
        return ImMessage().apply {
            this.avatarIndex = userInfo.avatarIndex
            this.nickName = userInfo.nickname
            this.avatarUrl = userInfo.avatar
            this.type = type
            this.fromUserGuid = ImManager.getUserId()
            this.toUserGuid = targetUserId
            // New messages start with localState 0 and localRead 1. ImMessageSendHelper later
            // calls ImData.markMessageSent or markMessageFailed with this msgId.
            this.localState = 0
            this.ts = System.currentTimeMillis()
            this.msgId = UUID.randomUUID().toString()
            this.data = data
            this.myUserGuid = ImManager.getUserId()
            this.bizType = bizType
            this.fromAvatarIndex = userInfo.avatarIndex
            this.fromAvatarUrl = userInfo.avatar
            this.fromNickname = userInfo.nickname
            this.passengerOrderGuid = passengerOrderGuid
            this.driverOrderGuid = driverOrderGuid
            this.ignore = ignore
            this.quickMsgType = quickMsgType
            this.showTime = showTime
            this.localRead = 1
        }
    }

    /**
     * 复制消息
     */
    fun copyMessage(msg: ImMessage): ImMessage {
        // Null sender, id, data and recipient strings become empty strings, so a null msgId copies
        // as "", while the two order guids keep a null value.
        val tmpMessage = ImMessage()
        tmpMessage.fromNickname = msg.fromNickname ?: ""
        tmpMessage.fromAvatarUrl = msg.fromAvatarUrl ?: ""
        tmpMessage.fromAvatarIndex = msg.fromAvatarIndex
        tmpMessage.fromUserGuid = msg.fromUserGuid?:""
        tmpMessage.msgId = msg.msgId?:""
        tmpMessage.data = msg.data ?: ""
        tmpMessage.type = msg.type
        tmpMessage.toUserGuid = msg.toUserGuid ?: ""
        tmpMessage.ts = msg.ts
        tmpMessage.localRead = msg.localRead
        tmpMessage.localState = msg.localState
        tmpMessage.bizType = msg.bizType
        tmpMessage.ignore = msg.ignore
        tmpMessage.passengerOrderGuid = msg.passengerOrderGuid
        tmpMessage.driverOrderGuid = msg.driverOrderGuid
        return tmpMessage
    }
}
