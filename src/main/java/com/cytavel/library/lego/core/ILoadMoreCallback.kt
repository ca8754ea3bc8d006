package com.cytavel.library.lego.core

/**
 * Hears a load-more card's paging.
 */
interface ILoadMoreCallback {
    fun onLoadMoreStart()
    fun onLoadMoreSuccess()
    fun onNoMoreData()
}
