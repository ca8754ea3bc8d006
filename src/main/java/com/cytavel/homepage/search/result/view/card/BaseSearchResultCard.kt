/*
 * Common parent for search result cards; each subclass reports the module key it renders through
 * getResultType.
 */
package com.cytavel.homepage.search.result.view.card

import com.cytavel.library.lego.SimpleCard

abstract class BaseSearchResultCard : SimpleCard() {
    abstract fun getResultType(): String

    override fun onCreate() {
        super.onCreate()

    }
}
