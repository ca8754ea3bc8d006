package com.cytavel.bundlelibrary.ubt;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;

import java.util.Map;

/**
 * Short forms for reporting page views, clicks, exposures and custom events through HiUBT.
 * The "Platform" forms use the platform category.
 */
public final class UbtUtil {

    public static final String CATEGORY_PLATFORM = "platform";

    private UbtUtil() {
    }

    public static void addPageView(String pageId, String categoryId, Map<String, String> params) {
        HiUBT.getInstance().track(new PageViewEvent(categoryId, pageId).putAllBusinessInfo(params));
    }

    public static void addPageViewOut(String pageId, String categoryId, Map<String, String> params) {
        HiUBT.getInstance().track(new PageViewOutEvent(categoryId, pageId).putAllBusinessInfo(params));
    }

    public static void addPlatformPageView(String pageId) {
        addPageView(pageId, CATEGORY_PLATFORM, null);
    }

    public static void addPlatformPageView(String pageId, Map<String, String> params) {
        addPageView(pageId, CATEGORY_PLATFORM, params);
    }

    public static void addPlatformPageViewOut(String pageId) {
        addPageViewOut(pageId, CATEGORY_PLATFORM, null);
    }

    public static void addClickBtn(String pageId, String buttonName, String categoryId) {
        addClickBtn(pageId, buttonName, categoryId, null);
    }

    public static void addClickBtn(String pageId, String buttonName, String categoryId, Map<String, String> params) {
        HiUBT.getInstance().track(new ClickButtonEvent(categoryId, pageId, buttonName).putAllBusinessInfo(params));
    }

    public static void addPlatformClickBtn(String pageId, String buttonName, Map<String, String> params) {
        addClickBtn(pageId, buttonName, CATEGORY_PLATFORM, params);
    }

    public static void addModelExposeEvent(String categoryId, String pageId, String moduleId, String contentId,
                                           Map<String, String> params) {
        HiUBT.getInstance().track(new ExposeEvent(categoryId, pageId, moduleId, contentId, 1).putAllBusinessInfo(params));
    }

    public static void addPlatformExposeEvent(String pageId, String moduleId, String contentId, int exposureTimes) {
        HiUBT.getInstance().track(new ExposeEvent(CATEGORY_PLATFORM, pageId, moduleId, contentId, exposureTimes));
    }

    public static void addPlatformCustomEvent(String eventId, Map<String, String> params) {
        HiUBT.getInstance().track(new CustomUbtEvent(eventId, CATEGORY_PLATFORM).putAllBusinessInfo(params));
    }
}
