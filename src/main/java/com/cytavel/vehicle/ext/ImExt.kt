package com.cytavel.vehicle.ext

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.ImMessageListener
import com.cytavel.imbundle.db.table.ImMessage

/**
 * Gives [onCount] the number of unread chat messages from [userId]: when this owner starts and each time a message
 * arrives or the counts change while it is started (on the main thread).
 */
fun LifecycleOwner.observeUnreadCount(userId: String?, onCount: (Int) -> Unit) {
    val main = Handler(Looper.getMainLooper())
    val report = Runnable {
        onCount(ImData.getConversationList().firstOrNull { it.userGuid == userId }?.unread ?: 0)
    }
    val listener = object : ImMessageListener {
        override fun onReceived(msg: ImMessage) {
            main.post(report)
        }

        override fun onMessageCountChanged() {
            main.post(report)
        }
    }
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> {
                ImManager.addListener(listener)
                report.run()
            }
            Lifecycle.Event.ON_STOP -> {
                ImManager.removeListener(listener)
                main.removeCallbacks(report)
            }
            else -> {}
        }
    })
}

/** What a chat partner left unread. */
class UnreadMessage(val unreadImText: Int)

/**
 * Gives [onUnread] what [userId] left unread in the chat about the journey [journeyId] (a chat is kept per user, so
 * it is that user's chat), as [observeUnreadCount] does for [owner].
 */
fun observeUnreadMessage(owner: LifecycleOwner, userId: String?, journeyId: Any?, onUnread: (UnreadMessage) -> Unit) {
    owner.observeUnreadCount(userId) { onUnread(UnreadMessage(it)) }
}
