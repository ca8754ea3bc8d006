/*
 * Result model carrying only an optional dslUrl, null by default.
 */
package com.cytavel.homepage.search.api.model

data class SearchResultBlockWordModel(
    var dslUrl: String? = null
)
