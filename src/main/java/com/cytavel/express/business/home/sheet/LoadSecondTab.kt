/*
 * Loads tab 2 of the fragment, suspending until loadTab returns.
 */
package com.cytavel.express.business.home.sheet

suspend fun loadSecondTab(fragment: ExpressSheetFragment) {
    fragment.loadTab(2)
}
