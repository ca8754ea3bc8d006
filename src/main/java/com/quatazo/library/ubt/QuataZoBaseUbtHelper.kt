/*
 * Wraps the HiUBT singleton for user-behaviour tracking and tags every event with the fixed
 * category quatazo. The page, page-out, click and expose methods each build a typed event, copy
 * the optional params into its business info, and send it through trackEvent, which adds the
 * shared adSource value last. Custom events build a plain map instead. adSource is mutable shared
 * state read at send time, so setting it changes every later event.
 */
package com.quatazo.library.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.UBTExtraGlobalProperties
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PTMContent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.logger.Logger

/**
 * UBT统计工具
 *
 */
object QuataZoBaseUbtHelper {
    /**
    新版用车页面ID
     */
    const val HiUBT_PAGE_ID_NEW_USE_VEHICLE = "quatazo_use_v2"
    private const val HiUBT_CATEGORY_ID = "quatazo"

    /**
     * 广告来源
     */
    var adSource: String? = null

    @JvmStatic
    fun traceCustomUbtEvent(eventId: String, ubtParams: HashMap<String, String>? = null) {
        // The map allows nulls because adSource is put as is even when unset; caller params are
        // copied after it, so a caller key adSource wins, e.g. adSource banner plus {adSource:
        // push} sends push.
        val params = HashMap<String, String?>()
        params["adSource"] = adSource
        ubtParams?.let { params.putAll(it) }
        HiUBT.getInstance().trackEvent(eventId, HiUBT_CATEGORY_ID, params)
    }

    /**
    PageView 页面进入事件
     */
    @JvmStatic
    fun tracePageEvent(pageId: String, ubtParams: HashMap<String, String>? = null) {
        val pageViewEvent = PageViewEvent(HiUBT_CATEGORY_ID, pageId)
        ubtParams?.forEach {
            pageViewEvent.putBusinessInfo(it.key, it.value)
        }
        trackEvent(pageViewEvent)
    }

    /**
    PageViewOut 页面退出事件
     */
    @JvmStatic
    fun tracePageOutEvent(pageId: String, ubtParams: HashMap<String, String>? = null) {
        val pageViewEvent = PageViewOutEvent(HiUBT_CATEGORY_ID, pageId)
        ubtParams?.forEach {
            pageViewEvent.putBusinessInfo(it.key, it.value)
        }
        trackEvent(pageViewEvent)
    }

    /**
    ClickButton 按钮点击事件
     */
    @JvmStatic
    fun traceClickButtonEvent(pageId: String, buttonName: String,
                              ubtParams: HashMap<String, String>? = null) {
        val clickEvent = ClickButtonEvent(HiUBT_CATEGORY_ID, pageId, buttonName)
        ubtParams?.forEach {
            clickEvent.putBusinessInfo(it.key, it.value)
        }
        trackEvent(clickEvent)
    }

    @JvmStatic
    fun traceFixedDialogExposeEvent(pageId: String, moduleID: String) {
        // Reuses moduleID as the contentID and keeps the default exposure count of 1.
        traceExposeEvent(pageId, moduleID, moduleID)
    }

    /**
    ExposeEvent 曝光事件
     */
    @JvmStatic
    fun traceExposeEvent(pageId: String, moduleID: String,
                         contentID: String? = "",
                         exposureTimes: Int? = 1, ubtParams: HashMap<String, String>? = null) {
        Logger.error("zlp", ubtParams.toString())
        try {
            val exposeEvent = ExposeEvent(
                    HiUBT_CATEGORY_ID,
                    pageId,
                    moduleID,
                    contentID,
                    exposureTimes ?: 1)
            ubtParams?.forEach {
                exposeEvent.putBusinessInfo(it.key, it.value)
            }
            trackEvent(exposeEvent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 附加广告来源后上报埋点
     */
    @JvmStatic
    fun <T : BaseUbtEvent> trackEvent(ubtEvent: T) {
        // Runs after callers have copied their params, and an unset adSource is sent as an empty
        // string rather than null.
        ubtEvent.putBusinessInfo("adSource", adSource ?: "")
        HiUBT.getInstance().track(ubtEvent)
    }

    /**
     * 扩展全局属性
     */
    fun traceExtraGlobalProperties(params: HashMap<String, String>) {
        val basePage = UBTExtraGlobalProperties()
        for (param in params) {
            basePage[param.key] = param.value
        }
        HiUBT.getInstance().addGlobalProperties(basePage)
    }

    /**
     * 观察外投广告
     */
    fun traceExternalAd(
        medium: String, source: String, campaign: String, term: String,
        content: String = HiUBT_CATEGORY_ID
    ) {
        // content is passed third, between source and campaign, so the order differs from this
        // method's own parameters.
        HiUBT.getInstance().trackExternalAd(medium, source, content, campaign, term)
    }

    /**
     * 观察站内广告
     */
    fun traceInternalAd(pageId: String, block: String, point: String, ptmContent: PTMContent) {
        HiUBT.getInstance().trackInternalAd(HiUBT_CATEGORY_ID, pageId, block, point, ptmContent)
    }

}
