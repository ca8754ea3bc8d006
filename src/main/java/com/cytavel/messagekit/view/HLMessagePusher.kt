package com.cytavel.messagekit.view

import java.util.WeakHashMap

/**
 * The in-app message banner's registry of pages: a page that shows a link's content itself registers that link
 * ([receiveMessage]) while it is open, so a pushed message for the link goes to the page instead of a banner
 * ([isReceivedBy]). Pages are held weakly.
 */
class HLMessagePusher private constructor() {

    private val receivers = WeakHashMap<Any, String>()

    companion object {
        private val INSTANCE by lazy { HLMessagePusher() }

        @JvmStatic
        fun getInstance(): HLMessagePusher = INSTANCE
    }

    /** [receiver] (a page) takes messages for [uri] from now on. */
    @Synchronized
    fun receiveMessage(receiver: Any, uri: String) {
        receivers[receiver] = uri
    }

    @Synchronized
    fun unregisterReceiver(receiver: Any?) {
        receiver?.let { receivers.remove(it) }
    }

    /** True when an open page takes messages for [uri]. */
    @Synchronized
    fun isReceivedBy(uri: String): Boolean = receivers.values.any { uri.startsWith(it) }
}
