/*
 * Implements SearchHistoryManager on top of the OrmLite helper it opens with the given Context,
 * fetching the SearchHistoryModel DAO on each call. queryList returns entries newest first,
 * optionally filtered by substring. saveKeyword keeps one row per keyword and refreshes its
 * timestamp, and clearAll removes every row.
 */
package com.cytavel.homepage.search.suggestion.presenter.database

import android.content.Context
import android.text.TextUtils

class SearchHistoryDao(context: Context) : SearchHistoryManager {

    private val dbHelper: SearchHistoryDBOpenHelper = SearchHistoryDBOpenHelper(context)

    private fun escapeQuotes(s: String): String {
        return s.replace("'", "''")
    }

    /**
     * 根据关键字模糊匹配搜索历史
     */
    override fun queryList(keyword: String?, limit: Int): MutableList<SearchHistoryModel> {
        // A null keyword becomes empty, which skips the filter and returns the latest entries up
        // to limit.
        val keyword1 = keyword ?: ""
        // Keywords are stored as typed. The builder writes the value into the SQL text, so quotes
        // are doubled there and a keyword with ' matches its stored form.
        val keyword2 = escapeQuotes(keyword1)
        val dao = dbHelper.getDao(SearchHistoryModel::class.java)
        val builder = dao.queryBuilder()
            .orderBy(
                SearchHistoryModel::updated.name, false
            ).limit(limit.toLong())
        // With keyword "ab" the query keeps only rows whose keyword contains ab, still ordered
        // newest first and capped at limit rows.
        if (!TextUtils.isEmpty(keyword2)) {
            builder.where()
                .like(
                    SearchHistoryModel::keyword.name, "%$keyword2%"
                )
        }
        return builder.query()
    }

    override fun clearAll(): Boolean {
        val dao = dbHelper.getDao(SearchHistoryModel::class.java)
        val keywords = dao.queryForAll()
        // Rows are deleted one at a time, and the method reports true whenever no exception is
        // thrown.
        keywords?.forEach {
            dao.delete(it)
        }
        return true
    }

    /**
     * 先查找数据库中的搜索历史是否存在关键字，
     * 1.如果存在，更新updated时间
     * 2.如果不存在，则新增到数据库中
     */
    override fun saveKeyword(model: SearchHistoryModel?): Boolean {
        if (model == null || (model.keyword != null && model.keyword?.isEmpty() == true)) {
            return false
        }
        val keyword = model.keyword ?: ""
        val dao = dbHelper.getDao(SearchHistoryModel::class.java)
        // The keyword column is unique, so this first match decides between inserting a new row
        // and updating the timestamp of the existing one. The lookup doubles quotes the same way
        // queryList does.
        val historyModel = dao.queryBuilder().where().eq(
            SearchHistoryModel::keyword.name, escapeQuotes(keyword)
        ).queryForFirst()

        if (historyModel == null) {
            val newModel = SearchHistoryModel()
            newModel.keyword = keyword
            newModel.updated = System.currentTimeMillis()
            dao.create(newModel)
        } else {
            historyModel.updated = System.currentTimeMillis()
            dao.update(historyModel)
        }
        return true
    }
}
