package com.cytavel.imbundle

import com.cytavel.imbundle.db.table.ImConversation
import com.cytavel.imbundle.db.table.ImMessage
import com.raizlabs.android.dbflow.sql.language.SQLOperator
import com.raizlabs.android.dbflow.sql.language.Select
import com.raizlabs.android.dbflow.sql.language.property.Property
import org.json.JSONException
import org.json.JSONObject

/**
 * The IM store of the signed-in user (the IM user id of [ImManager]): messages and conversations in
 * the IM database. Every query is limited to that user's rows.
 */
object ImData {

    private val msgId = Property<String>(ImMessage::class.java, "msgId")
    private val msgRowId = Property<Long>(ImMessage::class.java, "id")
    private val msgMyUser = Property<String>(ImMessage::class.java, "myUserGuid")
    private val msgFrom = Property<String>(ImMessage::class.java, "fromUserGuid")
    private val msgTs = Property<Long>(ImMessage::class.java, "ts")
    private val convMyUser = Property<String>(ImConversation::class.java, "myUserGuid")
    private val convUser = Property<String>(ImConversation::class.java, "userGuid")
    private val convTs = Property<Long>(ImConversation::class.java, "ts")

    private fun me(): String = ImManager.getUserId()

    /**
     * Stores a new message (sent or received). An answer to a card (its body names the card's msgId as
     * updateMsgId, with the answer's state) is no message of its own: it becomes the card's body.
     */
    @Synchronized
    fun saveMessage(message: ImMessage) {
        ImManager.initDatabase()
        if (message.myUserGuid.isNullOrEmpty()) message.myUserGuid = me()
        val answered = try {
            JSONObject(message.data ?: "").opt("updateMsgId") as? String
        } catch (e: JSONException) {
            null
        }
        if (!answered.isNullOrEmpty()) {
            findByMsgId(answered)?.let {
                it.data = message.data
                it.save()
            }
            return
        }
        message.save()
    }

    /** Stores the changed message (found by its row id, else by its msgId). */
    @Synchronized
    fun updateMessage(message: ImMessage) {
        ImManager.initDatabase()
        if (message.id == 0L) {
            findByMsgId(message.msgId)?.let { message.id = it.id }
        }
        message.save()
    }

    /** Replaces the body of the message with row id [id]. */
    @Synchronized
    fun updateMessageData(id: Long, data: String) {
        ImManager.initDatabase()
        val message = Select().from(ImMessage::class.java).where(msgRowId.eq(id)).querySingle() ?: return
        message.data = data
        message.save()
    }

    @Synchronized
    fun markMessageSent(msgId: String?) = setLocalState(msgId, ImConstant.LOCAL_STATE_SENT)

    @Synchronized
    fun markMessageFailed(msgId: String?) = setLocalState(msgId, ImConstant.LOCAL_STATE_FAILED)

    private fun setLocalState(msgId: String?, state: Int) {
        ImManager.initDatabase()
        val message = findByMsgId(msgId) ?: return
        message.localState = state
        message.save()
    }

    private fun findByMsgId(id: String?): ImMessage? {
        if (id.isNullOrEmpty()) return null
        return Select().from(ImMessage::class.java).where(msgId.eq(id), msgMyUser.eq(me())).querySingle()
    }

    /** The messages with [targetUserId], oldest first. */
    @Synchronized
    fun getMessages(targetUserId: String?): List<ImMessage> {
        if (targetUserId.isNullOrEmpty()) return emptyList()
        ImManager.initDatabase()
        val withPeer = SQLOperator("`fromUserGuid` = ? OR `toUserGuid` = ?", targetUserId, targetUserId)
        return Select().from(ImMessage::class.java)
            .where(msgMyUser.eq(me()), withPeer)
            .orderBy(msgTs, true)
            .queryList()
    }

    /** The conversations, newest first. */
    @Synchronized
    fun getConversationList(): List<ImConversation> {
        ImManager.initDatabase()
        return Select().from(ImConversation::class.java).where(convMyUser.eq(me())).orderBy(convTs, false).queryList()
    }

    /**
     * The conversation of [message] now ends with it; [nickName], [avatarUrl] and [avatarIndex] are
     * the other user's. A received message that is not read yet counts as unread.
     */
    @Synchronized
    fun updateConversation(message: ImMessage, nickName: String?, avatarUrl: String?, avatarIndex: Int) {
        ImManager.initDatabase()
        val myGuid = message.myUserGuid?.takeIf { it.isNotEmpty() } ?: me()
        val peer = (if (message.fromUserGuid == myGuid) message.toUserGuid else message.fromUserGuid) ?: return
        val conversation = conversation(myGuid, peer) ?: ImConversation().apply {
            key = myGuid + "_" + peer
            myUserGuid = myGuid
            userGuid = peer
        }
        if (!nickName.isNullOrEmpty()) conversation.nickname = nickName
        if (!avatarUrl.isNullOrEmpty()) conversation.avatarUrl = avatarUrl
        conversation.avatarIndex = avatarIndex
        conversation.bizType = message.bizType
        conversation.lastMessage = message.data
        conversation.lastType = message.type
        conversation.ts = maxOf(conversation.ts, message.ts)
        if (message.fromUserGuid != myGuid && message.localRead != 1 && !message.ignore) {
            conversation.unread += 1
        }
        conversation.save()
    }

    /** Every message from [userId] is read now. */
    @Synchronized
    fun markAsRead(userId: String?) {
        if (userId.isNullOrEmpty()) return
        ImManager.initDatabase()
        val myGuid = me()
        conversation(myGuid, userId)?.let {
            it.unread = 0
            it.save()
        }
        Select().from(ImMessage::class.java).where(msgMyUser.eq(myGuid), msgFrom.eq(userId)).queryList()
            .filter { it.localRead != 1 }
            .forEach {
                it.localRead = 1
                it.save()
            }
        ImManager.getListeners().forEach { it.onMessageCountChanged() }
    }

    /** All unread messages of the signed-in user. */
    @Synchronized
    fun getUnreadCount(): Long = getConversationList().sumOf { it.unread.toLong() }

    private fun conversation(myGuid: String, peer: String): ImConversation? =
        Select().from(ImConversation::class.java).where(convMyUser.eq(myGuid), convUser.eq(peer)).querySingle()
}
