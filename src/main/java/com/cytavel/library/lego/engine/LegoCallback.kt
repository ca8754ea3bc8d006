package com.cytavel.library.lego.engine

/**
 * Hears a Lego page load: visible, composing, the fetch's outcome, and the data handed to the
 * cards.
 */
interface LegoCallback {
    fun onPageVisible() {}
    fun onStartComposeData() {}
    fun onFetchDataSuccess() {}
    fun onFetchDataFailed(code: Int, msg: String?) {}
    fun onDataDispatchFinish() {}
    fun onPageLoaded() {}
}
