/*
 * Sends analytics events for the card rendering pipeline through the HiUBT tracker, and turns
 * DSLParser error codes into the string labels those events carry. Each report method builds one
 * event type (expose, click or point), copies the caller's parameters onto it and tracks it. Each
 * one catches every Throwable, so a failed report never reaches the caller. reportEventV2 is the
 * only path that leaves the calling thread: it stamps the channel into the map, then builds and
 * tracks the event on the IO dispatcher. The load status and load error methods accept their
 * arguments and do nothing.
 */
package com.cytavel.magiccube.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.parser.DSLParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DSLUbt {
    const val loadStart = "load_start"
    const val loadFail = "load_fail"
    const val loadSuccess = "load_success"
    const val parseSuccess = "parse_success"
    const val parseFail = "parse_fail"
    const val parseStart = "parse_start"

    private const val magicCubeKey = "magic_cube"
    private const val magicCubeExceptionKey = "magic_cube_exception"
    private const val otherValue = "other"
    private const val downloadCancel = "download_cancel"
    const val invalidDataKey = "invalid_data"

    const val invalidUrlKey = "invalid_url"
    const val versionNotSupportKey = "version_not_support"
    const val invalidStyleKey = "invalid_style"
    const val downloadFailKey = "download_fail"
    const val httpInteractiveFailed = "http_interactive_failed"
    const val jsLoadFailed = "js_load_failed"
    const val clickJsFuncFailed = "click_js_func_failed"
    private const val extraKey = "extra"

    /**
     * Any code not listed becomes "other", and so do both JS_LOAD_FAILED_1 and JS_LOAD_FAILED_2.
     * Only JS_LOAD_FAILED gets the separate "js_load_failed" label, and SUCCESS maps to the
     * literal "success", which has no constant here.
     */
    fun mapErrorCode(errorCode: Int): String {
        return when (errorCode) {
            DSLParser.ErrorCode.SUCCESS -> "success"
            DSLParser.ErrorCode.INVALID_URL -> invalidUrlKey
            DSLParser.ErrorCode.INVALID_DATA -> invalidDataKey
            DSLParser.ErrorCode.VERSION_NOT_SUPPORT -> versionNotSupportKey
            DSLParser.ErrorCode.INVALID_STYLE -> invalidStyleKey
            DSLParser.ErrorCode.DOWNLOAD_FAIL -> downloadFailKey
            DSLParser.ErrorCode.DOWNLOAD_CANCEL -> downloadCancel
            DSLParser.ErrorCode.JS_LOAD_FAILED_1, DSLParser.ErrorCode.JS_LOAD_FAILED_2 -> otherValue
            DSLParser.ErrorCode.HTTP_INTERACTIVE_FAILED -> httpInteractiveFailed
            DSLParser.ErrorCode.JS_LOAD_FAILED -> jsLoadFailed
            DSLParser.ErrorCode.CLICK_JS_FUNC_FAILED -> clickJsFuncFailed
            else -> otherValue
        }
    }

    /**
     * Default channel for the load methods, and the value written under "channel" in the V2 and
     * APM maps.
     */
    private val platform = "Android"

    fun reportLoadStatus(
        styleUrl: String,
        status: String,
        source: String?,
        channel: String = platform,
    ) {
        // Load status is not reported.
    }

    fun reportExpose(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String,
        contentIndex: Int,
        params: HashMap<String, String>?
    ) {
        try {
            val ubtEvent = ExposeEvent(
                categoryId,
                pageId, moduleId, contentId,
                contentIndex
            )
            // Business info is attached only when there is at least one entry, so null and an
            // empty map both yield a bare event.
            if (!params.isNullOrEmpty()) {
                ubtEvent.putAllBusinessInfo(params)
            }
            // track runs inside the try, so an exception from the tracker is swallowed along with
            // any failure while building the event.
            HiUBT.getInstance().track(ubtEvent)
        } catch (e: Throwable) {

        }
    }


    fun reportClick(
        categoryID: String,
        pageID: String,
        buttonName: String,
        params: HashMap<String, String>?
    ) {
        try {
            // Same flow as reportExpose, but the click event is keyed only by category, page and
            // button name.
            val baseEvent = ClickButtonEvent(categoryID, pageID, buttonName)
            if (!params.isNullOrEmpty()) {
                baseEvent.putAllBusinessInfo(params)
            }
            HiUBT.getInstance().track(baseEvent)
        } catch (e: Throwable) {

        }
    }

    fun reportPoint(
        pointId: String,
        categoryID: String,
        params: HashMap<String, String>?
    ) {
        try {
            // Point events carry params as properties.
            val baseEvent = BasePointUbtEvent(pointId, categoryID)
            // Unlike the expose and click events, each entry is added one at a time with
            // addProperty.
            if (!params.isNullOrEmpty()) {
                params.forEach { (key, value) -> baseEvent.addProperty(key, value) }
            }
            HiUBT.getInstance().track(baseEvent)
        } catch (e: Throwable) {
        }
    }

    fun reportEventV2(
        data: HashMap<String, String>
    ) {
        // The channel key is written into the caller's own map before the launch and overwrites
        // any channel already there, so the caller sees the change after this returns.
        data.let {
            it["channel"] = platform
            // Building and tracking run in GlobalScope on the IO dispatcher, so this returns at
            // once and the launched work is not tied to any lifecycle.
            GlobalScope.launch(Dispatchers.IO) {
                sendEventV2(it)
            }
        }

    }

    private fun sendEventV2(data: HashMap<String, String>) {
        try {
            // Every V2 event is a point event under the magic cube key in the "market" category,
            // with all map entries as properties.
            val baseEvent = BasePointUbtEvent(magicCubeKey, "market")
            data.forEach { (key, value) -> baseEvent.addProperty(key, value) }
            HiUBT.getInstance().track(baseEvent)
        } catch (e: Throwable) {
        }
    }

    fun reportLoadError(
        styleUrl: String,
        exception: String,
        source: String?,
        channel: String = platform,
    ) {
        // Load errors are not reported.
    }

    fun reportApmError(
        data: HashMap<String, String>
    ) {
        try {
            // Unlike reportEventV2, this runs synchronously on the calling thread, and the channel
            // write sits inside the try, so a failure there is swallowed too.
            data["channel"] = platform
            val baseEvent = BasePointUbtEvent("apmError_wukobng_action", "market")
            data.forEach { (key, value) -> baseEvent.addProperty(key, value) }
            HiUBT.getInstance().track(baseEvent)
        } catch (e: Throwable) {
        }
    }
}
