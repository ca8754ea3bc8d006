package com.cytavel.userbundle.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * Tracking shortcuts of the user module; the category defaults to "platform".
 */
object UserUbtUtil {

    private const val CATEGORY = "platform"

    @JvmStatic
    fun trackPageStart(category: String, pageId: String) {
        HiUBT.getInstance().track(PageViewEvent(category, pageId))
    }

    @JvmStatic
    fun trackPageEnd(category: String, pageId: String) {
        HiUBT.getInstance().track(PageViewOutEvent(category, pageId))
    }

    @JvmStatic
    fun trackClick(category: String, pageId: String, buttonName: String, info: Map<String, *>?) {
        val event = ClickButtonEvent(category, pageId, buttonName)
        info?.let { event.putAllBusinessInfo(it) }
        HiUBT.getInstance().track(event)
    }

    @JvmStatic
    fun trackClick(pageId: String, buttonName: String, info: Map<String, *>?) {
        trackClick(CATEGORY, pageId, buttonName, info)
    }

    @JvmStatic
    fun trackExpose(category: String, pageId: String, moduleId: String, contentId: String, info: Map<String, *>?) {
        val event = ExposeEvent(category, pageId, moduleId, contentId, 1)
        info?.let { event.putAllBusinessInfo(it) }
        HiUBT.getInstance().track(event)
    }

    @JvmStatic
    fun onEvent(eventId: String, key: String, info: Map<String, *>?) {
        val event = CustomUbtEvent(eventId, CATEGORY)
        event.putBusinessInfo("key", key)
        info?.let { event.putAllBusinessInfo(it) }
        HiUBT.getInstance().track(event)
    }
}
