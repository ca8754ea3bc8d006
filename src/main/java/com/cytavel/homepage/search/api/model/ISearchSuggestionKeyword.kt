package com.cytavel.homepage.search.api.model

/**
 * Both members are non-null, so implementers supply empty strings instead of null.
 */
interface ISearchSuggestionKeyword {

    val keywords: String

    val iconUrl: String

}
