/*
 * A search hint word with its guid, both empty by default.
 */
package com.cytavel.homepage.search.api.model

class DefaultSearchWords {
    var guid: String = ""
    var defaultWord: String = ""
}
