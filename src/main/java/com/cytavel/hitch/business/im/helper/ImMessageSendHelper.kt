/*
 * Sends a chat message by building it, storing it locally and then uploading it through
 * HitchImRepo. sendMessage picks the sender profile and order guid from bizType and asks
 * ImMessageGenerateHelper for the message. It saves the message and updates the conversation
 * through ImData before any network call, and uploads only when the IM connection status is 0 or
 * 1. sendImMessage then records the upload result against the message id. The helper caches a user
 * identifier, so one instance reuses it across calls.
 */
package com.cytavel.hitch.business.im.helper

import android.content.Context
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.chat.model.entity.HitchImUserIdentifierEntity
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.utils.imMessageToMap
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * IM消息发送Helper
 */
class ImMessageSendHelper {
    
    private val messageGenerateHelper by lazy { ImMessageGenerateHelper() }
    private val userIdentifierHelper by lazy { ImUserIdentifierHelper() }
    
    /**
     * Fetched on the first call whose bizType is not 6 and reused by later calls on this instance,
     * whatever their bizType.
     */
    private var userIdentifier: HitchImUserIdentifierEntity? = null

    /**
     * 发送IM消息
     */
    suspend fun sendMessage(
        context: Context,
        bizType: Int,
        targetUserId: String?,
        data: String,
        type: Int,
        identityType: Int,
        passengerOrderGuid: String? = null,
        driverOrderGuid: String? = null,
        ignore: Boolean = false,
        quickMsgType: Int = 0,
        targetUserName: String? = null,
        showTime: Boolean = false
    ) {
        // A null or empty target ends the call before anything is saved.
        if (targetUserId.isNullOrEmpty()) return
        // For example, bizType 6 with a null driverOrderGuid gives "". Any other bizType uses the
        // passenger guid in the same way.
        val orderGuid =
            if (bizType == 6) driverOrderGuid ?: "" else passengerOrderGuid ?: ""
        val userInfo = if (bizType == 6) {
            HitchImManager.getUserInfo(context, identityType)
        } else {
            if (userIdentifier == null) {
                userIdentifier = userIdentifierHelper.getImUserIdentifier(bizType)
            }
            HitchImManager.getUserInfoFromEntity(
                context,
                identityType,
                userIdentifier
            )
        }
        val message = messageGenerateHelper.buildMessage(
            bizType, targetUserId, type, data, userInfo,
            passengerOrderGuid, driverOrderGuid, ignore, quickMsgType, showTime
        )
        // the conversation is named after the person written to
        message.toNickName = targetUserName
        ImData.saveMessage(message)
        ImData.updateConversation(message, message.toNickName, message.toAvatarUrl, message.toAvatarIndex)
        // For any other status the message stays saved locally and no upload is attempted here.
        when (ImManager.getConnectionStatusValue()) {
            0, 1 -> sendImMessage(
                message,
                0,
                targetUserId,
                orderGuid
            )
        }

    }

    /**
     * 发送IM消息
     */
    private suspend fun sendImMessage(
        message: ImMessage,
        sendType: Int,
        targetUserId: String,
        orderGuid: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: (() -> Unit)? = null
    ) {
        // The repository call runs on the IO dispatcher. The status update and callbacks that
        // follow run back on the caller's context.
        val result = withContext(Dispatchers.IO) {
            HitchImRepo.sendImMessage(
                bizType = message.bizType,
                toUserGuid = targetUserId,
                messageJson = JsonUtils.toJson(message.imMessageToMap()),
                orderGuid = orderGuid,
                messageType = message.type,
                msgId = message.msgId ?: "",
                sendType = sendType,
                quickMsgType = message.quickMsgType
            )
        }
        if (result.isSuccess) {
            ImData.markMessageSent(message.msgId)
            onSuccess?.invoke()
        } else {
            ImData.markMessageFailed(message.msgId)
            onFailure?.invoke()
        }
    }
}
