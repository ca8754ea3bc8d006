/*
 * Carries the popular search word list; each item exposes its hotWord and iconImg fields through
 * the ISearchSuggestionKeyword getters.
 */
package com.cytavel.homepage.search.api.model

/**
 * search 热门搜索词dto
 */
data class SuggestionHotWordResponse(
        /**
         * 热门搜索数据
         */
        var hotWordList: List<SuggestionHotWordItem>? = null) {
    /**
     * 热门搜索item
     */
    data class SuggestionHotWordItem(
            var hotWord: String? = null,
            var iconImg: String? = null,
            var guid: String? = null) :
            ISearchSuggestionKeyword {
        /**
         * Returns iconImg as it is, null included.
         */
        override val iconUrl: String?
            get() = iconImg

        /**
         * Maps hotWord to keywords; guid is not exposed through the interface.
         */
        override val keywords: String?
            get() = hotWord
    }
}
