/*
 * Loads tab 1 of the fragment, suspending until loadTab returns.
 */
package com.cytavel.express.business.home.sheet

suspend fun loadFirstTab(fragment: ExpressSheetFragment) {
    fragment.loadTab(1)
}
