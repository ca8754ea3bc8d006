package com.cytavel.userbundle.observer

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.userbundle.business.unreadmessage.MessageReposity

/**
 * App-wide (ProcessLifecycleOwner) observer for the unread-message badges: each time the app comes
 * to the foreground the unread count is read again and published to the badges that show it.
 */
class AppLifecycleBadgerObserver(private val context: Context) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        MessageReposity.updateUnreadCount(context)
    }
}
