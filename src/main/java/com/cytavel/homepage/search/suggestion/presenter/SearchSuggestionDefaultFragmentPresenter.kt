/*
 * Declares the contract between the default search-suggestion screen and its presenter: requests
 * go to the presenter, and results return through the nested View callbacks.
 */
package com.cytavel.homepage.search.suggestion.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.homepage.search.api.model.SuggestionHotWordResponse.SuggestionHotWordItem
import com.cytavel.homepage.search.suggestion.presenter.database.SearchHistoryModel

interface SearchSuggestionDefaultFragmentPresenter : BasePresenter {

    fun loadData()

    fun deleteAllHistory()

    interface View {

        fun onLoadData(histories: List<SearchHistoryModel>?, recommends: List<SuggestionHotWordItem>?)

        fun onDeleteAllHistory(success: Boolean)

    }

}
