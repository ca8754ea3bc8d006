/*
 * Turns transit analytics events into HiUBT tracking events and sends them to the HiUBT singleton.
 * Every onEvent overload ends in the one that takes a HashMap. That overload picks the HiUBT event
 * type from the runtime subclass of TransitEvent and copies over its category, page and module
 * fields. It attaches any business info and then tracks the event. Vararg key/value pairs go
 * through toHashMap first, which drops null values.
 */
package com.cytavel.transitcode.ubt

import android.content.Context
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.transitcode.ubt.event.TransitClickEvent
import com.cytavel.transitcode.ubt.event.TransitCustomerEvent
import com.cytavel.transitcode.ubt.event.TransitEvent
import com.cytavel.transitcode.ubt.event.TransitExposeEvent
import com.cytavel.transitcode.ubt.event.TransitPageEvent
import com.cytavel.transitcode.ubt.event.TransitPageOutEvent

object TransitUbt {

    /**
     * Default categoryId for every TransitEvent subclass that does not get a category from its
     * caller.
     */
    const val TRANSIT_UBT_CATEGORY = "platformbus"

    /**
     * Null values are skipped, others are stringified, and a repeated key keeps its last value,
     * e.g. ("line" to "5", "stop" to null, "line" to "7") gives {line=7}.
     */
    private fun toHashMap(params: Array<out Pair<String, Any?>>): HashMap<String, String> {
        val map = HashMap<String, String>()
        params.forEach { (key, value) ->  if (value != null) { map[key] = value.toString() } }
        return map
    }

    /**
     * 打点，对外接口传递不定参数
     *
     * @param context ctx
     * @param event tag事件名
     * @param params 自定义参数键值对，值为 null 的参数被忽略
     */
    fun onEvent(context: Context, event: TransitEvent, vararg params: Pair<String, String?>) {
        onEvent(event, toHashMap(params))
    }

    /**
     * 打点
     *
     * @param event tag事件名
     * @param businessInfo 自定义参数
     */
    fun onEvent(event: TransitEvent, businessInfo: HashMap<String, String>? = null) {
        // Assigned in each branch that falls through to the shared trackEvent call below.
        val baseUbtEvent: BaseUbtEvent
        when(event) {
            is TransitClickEvent -> {
                baseUbtEvent = ClickButtonEvent(event.categoryId, event.pageId, event.buttonName)
                // Business info is added before tracking so it is sent with the event; a null map
                // adds nothing.
                businessInfo?.let { baseUbtEvent.putAllBusinessInfo(it) }
            }
            is TransitPageEvent -> {
                baseUbtEvent = PageViewEvent(event.categoryId, event.pageId)
                businessInfo?.let { baseUbtEvent.putAllBusinessInfo(it) }
            }
            is TransitPageOutEvent -> {
                baseUbtEvent = PageViewOutEvent(event.categoryId, event.pageId)
                businessInfo?.let { baseUbtEvent.putAllBusinessInfo(it) }
            }
            is TransitCustomerEvent -> {
                // Custom events are keyed by eventID and category only, with no page.
                val pointUbtEvent = BasePointUbtEvent(event.eventID, event.categoryId)
                businessInfo?.let { pointUbtEvent.putAllBusinessInfo(it) }
                trackEvent(pointUbtEvent)
                // Returns early because this event was already tracked above through its own
                // trackEvent overload.
                return
            }
            is TransitExposeEvent -> {
                baseUbtEvent = ExposeEvent(
                    event.categoryId,
                    event.pageId,
                    event.moduleId,
                    event.contentId,
                    event.exposureTimes
                )
                businessInfo?.let { baseUbtEvent.putAllBusinessInfo(it) }
            }
            else -> return
        }
        // Reached only for click, page, page-out and expose events; a plain TransitEvent or any
        // other subclass takes the else branch and nothing is tracked.
        trackEvent(baseUbtEvent)
    }

    /**
     * 打点
     *
     * @param event tag事件名
     * @param params 自定义参数键值对，值为 null 的参数被忽略
     */
    fun onEvent(event: TransitEvent, vararg params: Pair<String, String?>) {
        // Uses the same null-dropping conversion as the Context overload.
        onEvent(event,  toHashMap(params))
    }

    private fun trackEvent(event: BasePointUbtEvent) {
        // Both trackEvent overloads hand the event to the shared HiUBT instance.
        HiUBT.getInstance().track(event)
    }

    private fun trackEvent(event: BaseUbtEvent) {
        HiUBT.getInstance().track(event)
    }

}
