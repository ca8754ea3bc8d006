package com.cytavel.middle.poi_bundle.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/** A tracked page of the POI search: its category and id. */
data class PoiUbtPage(val category: String, val pageId: String)

object PoiPageUbtLogValues {
    val PAGE_HITCH_ADDRESS_MAP_SEARCH = PoiUbtPage("hitch", "address_map_search")
}

object PoiPageOutUbtLogValues {
    val PAGE_OUT_HITCH_ADDRESS_MAP_SEARCH = PoiUbtPage("hitch", "address_map_search")
}

/** Tracking of the POI pages, with the page's business info and extra values. */
object PoiMiddleUbt {

    fun trackPageHash(page: PoiUbtPage, info: Map<String, String>?, extra: Map<String, String>?) {
        HiUBT.getInstance().track(PageViewEvent(page.category, page.pageId).putAllBusinessInfo(merge(info, extra)))
    }

    fun trackPageOutHash(page: PoiUbtPage, info: Map<String, String>?, extra: Map<String, String>?) {
        HiUBT.getInstance().track(PageViewOutEvent(page.category, page.pageId).putAllBusinessInfo(merge(info, extra)))
    }

    private fun merge(info: Map<String, String>?, extra: Map<String, String>?): Map<String, String> =
        HashMap<String, String>().apply {
            info?.let { putAll(it) }
            extra?.let { putAll(it) }
        }
}
