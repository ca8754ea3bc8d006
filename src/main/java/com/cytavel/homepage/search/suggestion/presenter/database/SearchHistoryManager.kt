/*
 * Defines the search history store: substring lookup with a row limit, clearing all entries, and
 * saving a keyword by inserting it or refreshing its time.
 */
package com.cytavel.homepage.search.suggestion.presenter.database

interface SearchHistoryManager {

    /**
     * 根据关键字模糊匹配搜索历史
     */
    fun queryList(keyword: String? = "", limit: Int): MutableList<SearchHistoryModel>?

    fun clearAll(): Boolean

    /**
     * 先查找数据库中的搜索历史是否存在关键字，
     * 1.如果存在，更新updated时间
     * 2.如果不存在，则新增到数据库中
     */
    fun saveKeyword(model: SearchHistoryModel?): Boolean
}
