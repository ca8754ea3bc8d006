/*
 * Sends home page analytics and error events through the HiUBT singleton, with each helper
 * building one event and tracking it.
 */
package com.cytavel.homepage.config

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.routerprotocol.service.homepage.getHomePlatformCategory

const val PLATFORM_CUSTOM_EVENT_ID = "platform_custom"

/**
 * Each pair becomes one business info entry on an event filed under the shared platform custom id.
 */
fun reportCustomEvent(eventId: String, vararg param: Pair<String, String>) {
    val ubtEvent = CustomUbtEvent(eventId, PLATFORM_CUSTOM_EVENT_ID)
    param.forEach {
        ubtEvent.putBusinessInfo(it.first, it.second)
    }
    HiUBT.getInstance().track(ubtEvent as BaseUbtEvent)
}

const val EXCEPTION_EVENT_ID = "homepage_module_exception"

const val EXCEPTION_KEY = "exception"

fun reportException(eventId: String, e: Exception) {
    // The string template writes a null message as the text "null".
    HiUBT.getInstance().trackEvent(eventId, EXCEPTION_EVENT_ID, mapOf(EXCEPTION_KEY to "${e.message}"))
}

fun reportPointException(pointId: String, e: Exception) {
    val ubtEvent = BasePointUbtEvent(pointId, getHomePlatformCategory())
    // Unlike reportException, a null message becomes an empty string here.
    ubtEvent.addProperty("msg", e.message ?: "")
    HiUBT.getInstance().track(ubtEvent)
}
