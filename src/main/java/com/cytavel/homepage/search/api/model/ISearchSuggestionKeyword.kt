package com.cytavel.homepage.search.api.model

/**
 * A keyword shown in the suggestion lists, with its icon (either may be missing).
 */
interface ISearchSuggestionKeyword {

    val keywords: String?

    val iconUrl: String?

}
