package com.cytavel.imbundle

import com.cytavel.imbundle.db.table.ImMessage

/** Told of IM events on the main thread; registered with [ImManager.addListener]. */
interface ImMessageListener {
    /** A message arrived (it is stored already). */
    fun onReceived(msg: ImMessage)

    fun onConversationDeleted(targetUserId: String) {}

    /** Unread counts changed. */
    fun onMessageCountChanged() {}
}
