/*
 * Reports IM analytics events to HiUBT, one when a message is sent and one when a conversation's
 * messages are read. Each event is tagged with the current time in milliseconds and an order id.
 */
package com.cytavel.hitch.business.im.helper

import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * IM埋点Helper
 */
class ImPointTrackHelper {

    /**
     * 发送消息埋点
     */
    fun trackSendMessage(message: ImMessage, imStatusEntity: HitchImStatusEntity?) {
        val pointEvent = BasePointUbtEvent("sender_send_msg", "hitch")
        pointEvent.addProperty("time", "${System.currentTimeMillis()}")
        pointEvent.addProperty("msg_id", message.msgId)
        // The order id is always the passenger guid, and peer_state is null when no status entity
        // is given.
        pointEvent.addProperty("order_id", message.passengerOrderGuid)
        pointEvent.addProperty("peer_state", imStatusEntity?.statusText)
        HiUBT.getInstance().track(pointEvent)
    }

    /**
     * 已读消息埋点
     */
    fun trackReadMessages(targetUserId: String, passengerOrderGuid: String) {
        // Exceptions thrown while reading messages or tracking are logged and not rethrown.
        try {
            val messages = ImData.getMessages(targetUserId)
            val msgIds = ArrayList<String?>()
            for (item in messages) {
                msgIds.add(item.msgId)
            }
            // All stored message ids for the target user go out as one JSON array. With no
            // messages, nothing is tracked.
            if (msgIds.isNotEmpty()) {
                val pointEvent = BasePointUbtEvent("receiver_read_msg", "hitch")
                pointEvent.addProperty("time", "${System.currentTimeMillis()}")
                pointEvent.addProperty("msg_id", JsonUtils.toJson(msgIds))
                pointEvent.addProperty("order_id", passengerOrderGuid)
                HiUBT.getInstance().track(pointEvent)
            }
        } catch (e: Exception) {
            Logger.error("exception is ${e.message}")
        }
    }
}
