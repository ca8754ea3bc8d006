package com.cytavel.networking.http.core

import android.content.Context
import okhttp3.Response
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Process-wide state of the gateway client that modules reach without holding a client: the app context and the
 * listeners told of every gateway answer.
 */
object FetchProxy {

    @Volatile
    private var appContext: Context? = null

    private val listeners = CopyOnWriteArrayList<HttpCallListener>()

    fun getContext(): Context? = appContext

    internal fun setContext(context: Context?) {
        appContext = context?.applicationContext ?: context
    }

    @JvmStatic
    fun addHttpCallListener(listener: HttpCallListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    @JvmStatic
    fun removeHttpCallListener(listener: HttpCallListener) {
        listeners.remove(listener)
    }

    internal fun notifyResponse(response: Response?, action: String?, code: String?, msg: String?, time: Long) {
        for (listener in listeners) {
            listener.onResponse(response, action, code, msg, time)
        }
        Fetch.config().netClientListener?.let {
            if (!listeners.contains(it)) it.onResponse(response, action, code, msg, time)
        }
    }
}
