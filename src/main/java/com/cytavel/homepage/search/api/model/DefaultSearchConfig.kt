/*
 * Holds the search box configuration. getWordsList never returns an empty list: it substitutes one
 * fixed placeholder word when the input is null or empty.
 */
package com.cytavel.homepage.search.api.model

class DefaultSearchConfig {

    var display: Boolean = false

    var defaultWordList: List<DefaultSearchWords>? = null

    companion object {

        fun getWordsList(defaultWordList: List<DefaultSearchWords>?): List<DefaultSearchWords> {
            if (defaultWordList.isNullOrEmpty()) {
                val wordsList: MutableList<DefaultSearchWords> = ArrayList<DefaultSearchWords>()
                val defaultWords = DefaultSearchWords()
                defaultWords.defaultWord = "搜业务/优惠"
                wordsList.add(defaultWords)
                return wordsList
            }
            // A non-empty input is returned as is, not copied.
            return defaultWordList
        }
    }

}
