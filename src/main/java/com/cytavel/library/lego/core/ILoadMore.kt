package com.cytavel.library.lego.core

/**
 * A card that loads its items page by page as the list reaches its end.
 */
interface ILoadMore {
    var canLoadMore: Boolean
    fun loadMore()
    fun loadEnd()
    fun loadEndWithNoMoreData()
    fun readyToLoadMore(): Boolean
    fun refreshComplete()
    fun revertStatus()
    fun setLoadMoreStatusListener(loadMoreListener: ILoadMoreCallback)
}
