package com.alnovel.business.ubt

import android.content.Context
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/** A tracking point of the driver certification: its category, page and (for clicks and exposures) element. */
data class DriverAuthUbtValue(val category: String, val pageId: String, val elementId: String = "") {

    /** Tracks this point as a custom event with the app's context (e.g. a source of a first certification). */
    fun onEvent(context: Context?, vararg params: Pair<String, String>) {
        HiUBT.getInstance().track(CustomUbtEvent(elementId.ifEmpty { pageId }, category).putAllBusinessInfo(params.toMap()))
    }
}

object DriverAuthClickUbtLogValues {
    val HITCH_CLICK_SELECT_ALBUM = DriverAuthUbtValue(DriverAuthUbt.CATEGORY, "photo_take", "select_album")
    val HITCH_CLICK_PHOTO_TAKE = DriverAuthUbtValue(DriverAuthUbt.CATEGORY, "photo_take", "photo_take")
    val CLICK_OCR_TAKE_PHOTO_NEW = DriverAuthUbtValue(DriverAuthUbt.CATEGORY, "photo_take_new", "take_photo")
    val CLICK_OCR_PICTURE_SELECT_NEW = DriverAuthUbtValue(DriverAuthUbt.CATEGORY, "photo_take_new", "picture_select")
}

object DriverAuthPageUbtLogValues {
    val HITCH_PHOTO_TAKE_PAGE = DriverAuthUbtValue(DriverAuthUbt.CATEGORY, "photo_take")
}

object DriverAuthPageOutUbtLogValues {
    val PAGE_PHOTO_TAKE_NEW_VERSION = DriverAuthUbtValue(DriverAuthUbt.CATEGORY, "photo_take_new")
}

object DriverAuthExposeUbtLogValues {
    val EXPOSE_HITCH_GUID_NETWORK_RESULT = DriverAuthUbtValue(DriverAuthUbt.CATEGORY, "driver_auth", "audit_result")
    val EXPOSE_HITCH_GUID_NETWORK_FAILED = DriverAuthUbtValue(DriverAuthUbt.CATEGORY, "driver_auth", "audit_failed")
}

object DriverAuthSourceUbtLogValues {
    val SOURCE_DRIVER_CERTIFIED_FIRST = DriverAuthUbtValue(DriverAuthUbt.CATEGORY, "driver_auth", "certified_first")
}

/** Sends the driver certification's tracking points with their business info. */
object DriverAuthUbt {

    const val CATEGORY = "hitch"

    fun trackPage(value: DriverAuthUbtValue, vararg params: Pair<String, String>) =
        trackPageHash(value, hashMapOf(*params))

    fun trackPageHash(value: DriverAuthUbtValue, params: Map<String, String>) {
        HiUBT.getInstance().track(PageViewEvent(value.category, value.pageId).putAllBusinessInfo(params))
    }

    fun trackPageOutHash(value: DriverAuthUbtValue, params: Map<String, String>) {
        HiUBT.getInstance().track(PageViewOutEvent(value.category, value.pageId).putAllBusinessInfo(params))
    }

    fun trackClick(value: DriverAuthUbtValue, vararg params: Pair<String, String>) =
        trackClickHash(value, hashMapOf(*params))

    fun trackClickHash(value: DriverAuthUbtValue, params: Map<String, String>) {
        HiUBT.getInstance().track(ClickButtonEvent(value.category, value.pageId, value.elementId).putAllBusinessInfo(params))
    }

    fun trackExpose(value: DriverAuthUbtValue, vararg params: Pair<String, String>) {
        HiUBT.getInstance().track(
            ExposeEvent(value.category, value.pageId, value.elementId, value.elementId, 1).putAllBusinessInfo(params.toMap())
        )
    }
}
