/*
 * Result model carrying only an optional skipUrl, null by default.
 */
package com.cytavel.homepage.search.api.model

data class SearchResultExactJumpModel(
    var skipUrl: String? = null
)
