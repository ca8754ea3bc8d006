/*
 * Maps one row of the search_history table: a generated id, a keyword kept indexed and unique, and
 * the last-used time in milliseconds. The row is exposed as a suggestion keyword with an empty
 * icon URL.
 */
package com.cytavel.homepage.search.suggestion.presenter.database

import com.alibaba.j256.ormlite.field.DatabaseField
import com.alibaba.j256.ormlite.table.DatabaseTable
import com.cytavel.homepage.search.api.model.ISearchSuggestionKeyword

@DatabaseTable(tableName = SearchHistoryModel.NAME)
class SearchHistoryModel : ISearchSuggestionKeyword {

    @DatabaseField(generatedId = true)
    var id: Long = 0

    @DatabaseField(columnName = "keyword", index = true, unique = true)
    var keyword: String? = null

    @DatabaseField(columnName = "updated")
    var updated: Long = 0

    override val keywords: String? get() = keyword

    override val iconUrl: String
        get() = ""

    companion object {
        const val NAME = "search_history"
    }
}
