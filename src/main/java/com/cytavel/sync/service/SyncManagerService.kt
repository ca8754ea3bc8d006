package com.cytavel.sync.service

import android.app.Application
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The data sync service: it is up while the app is in the foreground and a user is signed in, and
 * tells its listeners when that changes. Sign-in and sign-out come as the app's login broadcasts. Parts register a
 * handler per business topic; what the channel receives on a topic ([dispatch]) goes to that topic's handlers.
 */
class SyncManagerService private constructor() {

    interface ConnectionListener {
        fun onConnectionChanged(connected: Boolean)
    }

    private val listeners = CopyOnWriteArrayList<ConnectionListener>()
    private val bizHandlers = java.util.concurrent.ConcurrentHashMap<String, CopyOnWriteArrayList<(String, List<String>) -> Unit>>()
    private var application: Application? = null
    private var initialized = false
    private var foreground = false
    private var loggedIn = false
    private var connected = false
    private var loginReceiver: BroadcastReceiver? = null

    fun setup(application: Application) {
        this.application = application
    }

    fun initialize(application: Application) {
        this.application = application
        initialized = true
        update()
    }

    fun observeLoginServer(application: Application) {
        if (loginReceiver != null) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                loggedIn = intent.action == ACTION_LOGIN
                update()
            }
        }
        loginReceiver = receiver
        LocalBroadcastManager.getInstance(application).registerReceiver(receiver, IntentFilter().apply {
            addAction(ACTION_LOGIN)
            addAction(ACTION_LOGOUT)
        })
    }

    fun addConnectionListener(listener: ConnectionListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeConnectionListener(listener: ConnectionListener) {
        listeners.remove(listener)
    }

    fun appToForeground() {
        foreground = true
        update()
    }

    fun appToBackground() {
        foreground = false
        update()
    }

    fun isConnected(): Boolean = connected

    /** [handler] gets (topic, messages) for each batch the channel receives on [topic]. */
    fun registerBiz(topic: String, handler: (String, List<String>) -> Unit) {
        bizHandlers.getOrPut(topic) { CopyOnWriteArrayList() }.add(handler)
    }

    /** The channel received [data] on [topic]: hands it to the topic's handlers (none while disconnected). */
    fun dispatch(topic: String, data: List<String>) {
        if (!connected) return
        bizHandlers[topic]?.forEach { it(topic, data) }
    }

    @Synchronized
    private fun update() {
        val now = initialized && foreground && loggedIn
        if (now == connected) return
        connected = now
        listeners.forEach { it.onConnectionChanged(now) }
    }

    companion object {
        const val ACTION_LOGIN = "com.cytavel.login.action"
        const val ACTION_LOGOUT = "com.cytavel.logout.action"
        private val INSTANCE = SyncManagerService()

        @JvmStatic
        fun getInstance(): SyncManagerService = INSTANCE
    }
}
