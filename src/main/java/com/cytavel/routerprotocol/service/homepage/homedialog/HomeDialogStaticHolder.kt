package com.cytavel.routerprotocol.service.homepage.homedialog

import java.util.concurrent.ConcurrentHashMap

/** Pop-up handlers registered by the views that show them (e.g. the service grid's spotlights). */
object HomeDialogStaticHolder {
    private val handlers = ConcurrentHashMap<String, IHomeDialogHandler>()

    @JvmStatic
    fun getHandler(key: String?): IHomeDialogHandler? = key?.let { handlers[it] }

    @JvmStatic
    fun putHandler(key: String, handler: IHomeDialogHandler) {
        handlers[key] = handler
    }

    @JvmStatic
    fun removeHandler(key: String) {
        handlers.remove(key)
    }
}
