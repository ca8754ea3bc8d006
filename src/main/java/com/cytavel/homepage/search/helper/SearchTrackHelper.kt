/*
 * Reports search analytics: every function except buildSearchId sends at most one UBT event,
 * setting its fields and passing it to the HiUBT singleton's track call, with no state kept
 * between calls. Events start with "platform", then a page ("app_search" for suggestions,
 * "app_search_result" for results) and an element, and many come as exposure/click pairs sharing
 * an element name and field keys. buildSearchId only returns a string: the query's absolute hash
 * code followed by the current time in milliseconds, so a null query (Kotlin gives hash 0) at time
 * 1000 yields "01000". Some reporters return early on null or empty required text; the others
 * report whatever they receive.
 */
package com.cytavel.homepage.search.helper

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import kotlin.math.absoluteValue

/**
 * @desc [业务链数据统计]
 *
 */
object SearchTrackHelper {

    //哈希值 + 时间戳
    fun buildSearchId(query: CharSequence?) = "${query.hashCode().absoluteValue}${System.currentTimeMillis()}"

    //[页面——搜索建议页]
    //进入
    fun trackSearchPageView() = HiUBT.getInstance().track(PageViewEvent("platform", "app_search"))

    //离开
    fun trackSearchPageViewOut() = HiUBT.getInstance().track(PageViewOutEvent("platform", "app_search"))

    //[页面——搜索结果页]
    //进入
    fun trackResultPageView(searchId: String?, searchSuggest: String?) =
        HiUBT.getInstance().track(PageViewEvent("platform", "app_search_result").apply {
            // No null check: the search id and suggestion are handed to putBusinessInfo exactly as
            // the caller gave them.
            putBusinessInfo("search_id", searchId)
            putBusinessInfo("search_suggest", searchSuggest)
        })

    //离开
    fun trackResultPageViewOut(searchId: String?, searchSuggest: String?) =
        HiUBT.getInstance().track(PageViewOutEvent("platform", "app_search_result").apply {
            // Uses the same two keys as the entry event, so a page's enter and leave events carry
            // matching fields when called with the same values.
            putBusinessInfo("search_id", searchId)
            putBusinessInfo("search_suggest", searchSuggest)
        })


    //曝光——推荐搜索词
    fun exposeSearchRecommended(content: String) =
        HiUBT.getInstance().track(ExposeEvent("platform", "app_search_result", "search_recommended", "search_recommended", 1).apply {
            // The content parameter is a non-null String, so the recommended word can never be
            // passed as null here.
            putBusinessInfo("search_recommended_content", content)
        })

    //点击——推荐搜索词
    fun clickSearchRecommended(content: String) = HiUBT.getInstance()
        .track(ClickButtonEvent("platform", "app_search_result", "search_recommended").apply {
            putBusinessInfo("search_recommended_content", content)
        })

    //搜索建议上报
    fun exposeSuggestion(
        searchId: String?,
        searchWords: String?,
        sort: Int,
        suggest: String?,
        suggestCategory: String?,
        suggestionWords: String?
    ) {
        // Returns before building any event when the search id or typed words are null or empty,
        // e.g. searchWords "" reports nothing; suggest, category and suggestionWords are not
        // checked and may be null.
        if (searchId.isNullOrEmpty() || searchWords.isNullOrEmpty()) {
            return
        }
        HiUBT.getInstance().track(ExposeEvent("platform", "app_search", "page_search_suggest", "page_search_suggest", 1).apply {
            putBusinessInfo("search_id", searchId)
            putBusinessInfo("search_Words", searchWords)
            putBusinessInfo("search_sort", sort)
            putBusinessInfo("search_suggest", suggest)
            putBusinessInfo("search_suggest_category", suggestCategory)
            putBusinessInfo("suggestion_words", suggestionWords)
        })
    }

    fun clickSuggestion(
        searchId: String?,
        searchWords: String?,
        sort: Int,
        suggest: String?,
        suggestCategory: String?,
        suggestionWords: String?
    ) {
        // Same guard and the same six field keys as exposeSuggestion, so a suggestion's click
        // reports the fields its exposure reported; a field added to one should be added to the
        // other.
        if (searchId.isNullOrEmpty() || searchWords.isNullOrEmpty()) {
            return
        }
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_search", "page_search_suggest").apply {
            putBusinessInfo("search_id", searchId)
            putBusinessInfo("search_Words", searchWords)
            putBusinessInfo("search_sort", sort)
            putBusinessInfo("search_suggest", suggest)
            putBusinessInfo("search_suggest_category", suggestCategory)
            putBusinessInfo("suggestion_words", suggestionWords)
        })
    }

    //搜索建议埋点
    fun exposeHistoryDelete() = HiUBT.getInstance()
        .track(ExposeEvent("platform", "app_search", "search_history_delete", "search_history_delete", 1))

    /**
     * Carries no business info at all; the element name alone identifies this click.
     */
    fun clickHistoryDelete() =
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_search", "search_history_delete"))

    /**
     * Unguarded: a null or empty history entry still produces an event.
     */
    fun exposeSearchHistory(searchHistory: String?) {
        HiUBT.getInstance().track(ExposeEvent("platform", "app_search", "app_search_history", "app_search_history", 1).apply {
            putBusinessInfo("search_history_content", searchHistory)
        })
    }

    fun clickSearchHistory(searchHistory: String?) {
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_search", "app_search_history").apply {
            putBusinessInfo("search_history_content", searchHistory)
        })
    }

    fun exposeSearchPopular(searchPopular: String?) {
        HiUBT.getInstance().track(ExposeEvent("platform", "app_search", "search_popular", "search_popular", 1).apply {
            putBusinessInfo("search_popular_content", searchPopular)
        })
    }

    fun clickSearchPopular(searchPopular: String?) {
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_search", "search_popular").apply {
            putBusinessInfo("search_popular_content", searchPopular)
        })
    }

    //上报行为
    fun trackSearchResult(result: String?, searchId: String?, suggest: String?) {
        // Stricter than the other guards: result, searchId and suggest must all be non-empty, or
        // nothing is tracked.
        if (result.isNullOrEmpty() || searchId.isNullOrEmpty() || suggest.isNullOrEmpty()) {
            return
        }
        // This custom point event sets its fields as properties rather than through putBusinessInfo.
        HiUBT.getInstance().track(BasePointUbtEvent("search_result", "platform").apply {
            addProperty("search_result", result)
            addProperty("search_id", searchId)
            addProperty("search_suggest", suggest)
        })
    }

    /**
     * searchWordsSource is an Int sent without any check; only a missing id or missing words stops
     * the event.
     */
    fun trackEnterSearchWords(searchId: String?, searchWordsSource: Int, searchWords: String?) {
        if (searchId.isNullOrEmpty() || searchWords.isNullOrEmpty()) {
            return
        }
        HiUBT.getInstance().track(BasePointUbtEvent("enter_search_words", "platform").apply {
            addProperty("search_id", searchId)
            addProperty("search_words_source", searchWordsSource)
            addProperty("search_words", searchWords)
        })
    }

    /**
     * Module exposure and click both identify the module only by businessCode, which is reported
     * even when null.
     */
    fun exposeResultModuleDetails(businessCode: String?) = HiUBT.getInstance()
        .track(ExposeEvent("platform", "app_search_result", "result_module_details", "result_module_details", 1).apply {
            putBusinessInfo("businessCode", businessCode)
        })

    // result_module_details 为点击的模块businessCode，每个模块点击上报区分
    fun clickResultModuleDetails(businessCode: String?) = HiUBT.getInstance()
        .track(ClickButtonEvent("platform", "app_search_result", "result_module_details").apply {
            putBusinessInfo("businessCode", businessCode)
        })

    /**
     * The "more" element follows the same pattern, with the business code as its only field.
     */
    fun exposeResultModuleMore(businessCode: String?) = HiUBT.getInstance()
        .track(ExposeEvent("platform", "app_search_result", "result_module_more", "result_module_more", 1).apply {
            putBusinessInfo("businessCode", businessCode)
        })

    fun clickResultModuleMore(businessCode: String?) =
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_search_result", "result_module_more").apply {
            putBusinessInfo("businessCode", businessCode)
        })

    /**
     * Reports just the Int type and has no exposure counterpart in this object.
     */
    fun clickResultBusinessType(type: Int) {
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_search_result", "business_type").apply {
            putBusinessInfo("type", type)
        })
    }

    ///////////////////////////////////////////POI_start/////////////////////////////////////////////
    fun exposePoiResultOther(poiName: String?) {
        // POI reporters send the name under the key "POI_name" with no null check; the click
        // version below uses the same element and key.
        HiUBT.getInstance().track(ExposeEvent("platform", "app_search_result", "POI_result_other", "POI_result_other", 1).apply {
            putBusinessInfo("POI_name", poiName)
        })
    }

    fun clickPoiResultOther(poiName: String?) {
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_search_result", "POI_result_other").apply {
            putBusinessInfo("POI_name", poiName)
        })
    }
    ///////////////////////////////////////////POI_end///////////////////////////////////////////////
}
