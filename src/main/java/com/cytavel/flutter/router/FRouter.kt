package com.cytavel.flutter.router

import android.content.Context

/** Routes to Flutter pages by handler name: a module registers the handler that opens its pages. */
object FRouter {

    /** Opens the page a [URL] names. */
    fun interface Handler {
        fun handle(context: Context, url: URL, requestCode: Int): Boolean
    }

    private val handlers = HashMap<String, Handler>()

    @JvmStatic
    @Synchronized
    fun registerHandler(name: String, handler: Handler) {
        handlers[name] = handler
    }

    /** Opens [url] with its handler; false when none is registered under its name. */
    @JvmStatic
    fun navigate(context: Context, url: URL, requestCode: Int): Boolean {
        val handler = synchronized(this) { handlers[url.name] } ?: return false
        return handler.handle(context, url, requestCode)
    }
}
