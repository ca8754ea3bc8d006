/*
 * Gathers the compile-time strings and numbers the home search code shares: module and result-type
 * tags, mode values, sizes, argument keys, action names, routes, display text and source tags.
 * Every value is a const val in a companion object, so it is read as Constant.name and inlined
 * where used.
 */
package com.cytavel.homepage.search.const_

class Constant {
    companion object {
        const val suggestionModule = "suggestion_module"
        const val searchResultBlockWord = "search_result_block_word"
        const val searchResultNoRecall = "search_result_no_recall"
        const val searchResultPoi = "search_result_poi"
        const val searchResultMulti = "search_result_multi"
        const val searchResultSingle = "search_result_single"
        const val searchResultExactJump = "search_result_exact_jump"
        const val modeStart = "mode_start"
        const val modeStartForResult = "mode_start_for_result"
        const val itemHeight = 44f
        const val itemPadding = 12f
        const val barHeight = 48f

        const val tag = "HomeSearch"

        /**
         * Keys under which values are written and read back; writer and reader must use the same
         * constant, so editing one string breaks any reader still expecting the old text.
         */
        const val keywordKey = "keyword"
        const val originalKeywordKey = "originalKeyword"
        const val hintKey = "hint"
        const val modeKey = "mode"

        const val searchIdKey = "searchId"
        const val searchSuggestionIdKey = "searchSuggestionId"
        const val businessLineKey = "businessLine"
        const val pageIndexKey = "pageIndex"
        const val pageSizeKey = "pageSize"

        const val pageDataKey = "pageData"

        const val actionSuggestionStartForResult =
            "ACTION_SEARCH_SUGGESTION_START_FOR_RESULT"

        const val actionResultRefresh = "ACTION_SEARCH_RESULT_REFRESH"
        const val actionResultFinish = "ACTION_SEARCH_RESULT_FINISH"

        const val actionPoiHeaderPopupHidden = "ACTION_SHOW_POI_HEADER_POPUP_HIDDEN"
        const val actionPoiHeaderPopupShow = "ACTION_SHOW_POI_HEADER_POPUP_SHOW"

        const val suggestionPath = "/search/suggestion"
        const val resultPath = "/search/result"

        /**
         * Templates over the path constants, legal in a const val because both parts are
         * compile-time strings; editing a path also changes its URI.
         */
        const val suggestionUri = "example://app.example$suggestionPath"
        const val resultUri = "example://app.example$resultPath"

        const val bannerLabel = "搜业务/优惠"
        const val emptyQueryPrompt = "请输入搜索内容进行搜索哦~"

        const val platformSuggestionSource = "PLATFORM_SEARCH_SUGGESTION"
        const val platformResultSource = "PLATFORM_SEARCH_RESULT"

        const val searchHotWord = "search_hot_word"
    }
}
