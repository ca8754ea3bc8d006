/*
 * Holds one business line's block of a search result; isExtending sits outside the constructor, so
 * equals, hashCode and copy ignore it.
 */
package com.cytavel.homepage.search.api.model

/**
 * 搜索结果中单个业务线的数据
 */
data class SearchResultSingleBizModel(
    var searchType: String? = null, //搜索类型
    var title: String? = null, //搜索头部区域的标题
    var businessLine: String? = null, //搜索业务线
    var bottomTitle: String? = null, //搜索尾部区域的标题
    var header: Any? = null, //头部区域描述
    var searchHit: Any? = null, //搜索的描述内容，文字与富文本
    var items: MutableList<Any>? = null, //搜索内容,列表项
    var pageData: Any? = null//搜索内容，带分页搜索项
) {
    /**
     * Computed on each read from businessLine, never stored separately.
     */
    val businessCode: String?
        get() = businessLine

    /**
     * 手动触发查看更多
     */
    var isExtending = false
}
