/*
 * Mutable data holder pairing an optional view URL with an optional list of suggested search
 * words.
 */
package com.cytavel.homepage.search.api.model

data class SearchResultNoRecallModel(
    /**
     * 配置化视图
     */
    var dslUrl: String? = null,
    /**
     * 猜你搜
     */
    var hotWordList: List<HotWordItem>? = null
) {
    /**
     * Every field of an entry defaults to null.
     */
    data class HotWordItem(
        var iconImg: String? = null,
        var guid: String? = null,
        var hotWord: String? = null
    )
}
