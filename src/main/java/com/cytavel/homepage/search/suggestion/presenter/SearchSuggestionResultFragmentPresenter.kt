/*
 * Declares how the keyword-suggestion screen asks for suggestions and receives them, with the
 * keyword passed back alongside the list.
 */
package com.cytavel.homepage.search.suggestion.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.homepage.search.api.model.SuggestionResponse.SuggestionItem

interface SearchSuggestionResultFragmentPresenter : BasePresenter {

    fun loadSuggestions(keyword: CharSequence?)

    interface View {
        fun onLoadData(keyword: CharSequence?, suggestions: List<SuggestionItem>?)
    }
}
