package com.cytavel.hitch.ubt

import android.content.Context
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitch.ubt.event.HitchEvent
import com.cytavel.hitch.ubt.event.HitchExposeEvent
import com.cytavel.hitch.ubt.event.HitchPageEvent
import com.cytavel.hitch.ubt.event.HitchPageOutEvent
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * The hitch module's tracker: turns a hitch event and its business parameters into the app's
 * UBT event and records it. Values are tracked as their text; a null value as "".
 */
object HitchUbt {

    @JvmStatic
    fun trackClick(event: HitchClickEvent, vararg params: Pair<String, Any?>) = track(event, params.toMap())

    /** A click whose button id is given as text. */
    @JvmStatic
    fun trackClick(buttonName: String, vararg params: Pair<String, Any?>) =
        track(HitchClickEvent(buttonName), params.toMap())

    @JvmStatic
    fun trackClickHash(event: HitchClickEvent, params: Map<String, Any?>?) = track(event, params)

    @JvmStatic
    fun trackExpose(event: HitchExposeEvent, vararg params: Pair<String, Any?>) = track(event, params.toMap())

    @JvmStatic
    fun trackExposeHash(event: HitchExposeEvent, params: Map<String, Any?>?) = track(event, params)

    @JvmStatic
    fun trackPage(event: HitchPageEvent, vararg params: Pair<String, Any?>) = track(event, params.toMap())

    @JvmStatic
    fun trackPageHash(event: HitchPageEvent, params: Map<String, Any?>?) = track(event, params)

    @JvmStatic
    fun trackPageOut(event: HitchPageOutEvent, vararg params: Pair<String, Any?>) = track(event, params.toMap())

    @JvmStatic
    fun trackPageOutHash(event: HitchPageOutEvent, params: Map<String, Any?>?) = track(event, params)

    /** A button of a page (the page event names the page, the parameters the button). */
    @JvmStatic
    fun trackPageButton(event: HitchPageEvent, vararg params: Pair<String, Any?>) {
        val info = params.toMap()
        record(
            ClickButtonEvent(HitchEvent.CATEGORY, event.pageId, info["button_name"]?.toString() ?: ""),
            info
        )
    }

    /** Any hitch event, tracked as its kind. */
    @JvmStatic
    fun onEvent(context: Context?, event: HitchEvent, vararg params: Pair<String, Any?>) = track(event, params.toMap())

    private fun track(event: HitchEvent, params: Map<String, Any?>?) = record(ubtEventOf(event), params)

    /** The app's UBT event for a hitch event, by its kind. */
    @JvmStatic
    fun ubtEventOf(event: HitchEvent): BaseUbtEvent {
        return when (event) {
            is HitchClickEvent -> ClickButtonEvent(HitchEvent.CATEGORY, event.pageId, event.buttonName)
            is HitchExposeEvent -> ExposeEvent(HitchEvent.CATEGORY, event.pageName, event.functionName, event.eventId, 1)
            is HitchPageEvent -> PageViewEvent(HitchEvent.CATEGORY, event.pageId)
            is HitchPageOutEvent -> PageViewOutEvent(HitchEvent.CATEGORY, event.pageId)
            else -> CustomUbtEvent(event.eventId, HitchEvent.CATEGORY)
        }
    }

    private fun record(ubtEvent: BaseUbtEvent, params: Map<String, Any?>?) {
        params?.forEach { (key, value) -> ubtEvent.putBusinessInfo(key, value?.toString() ?: "") }
        HiUBT.getInstance().track(ubtEvent)
    }
}
