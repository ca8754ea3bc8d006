/*
 * Adds paging to SimpleCard: loadMore marks loading, tells the listener and calls onLoadMore, and
 * the subclass reports back through loadEnd or loadEndWithNoMoreData. Each successful page
 * advances curPage and refreshComplete resets it, while lastCount keeps the item count last
 * reported so new rows can be inserted instead of redrawing everything.
 */
package com.cytavel.library.lego

import com.cytavel.library.lego.core.ILoadMoreCallback
import com.cytavel.library.lego.core.ILoadMore
import com.cytavel.library.lego.utils.isAbEnabled

/**
 * package: com.cytavel.library.lego
 * description:默认已实现分页请求基础参数,提供[loadMore]方法,[onRefresh]和[onLoadMore]是否支持需自行实现
 */
abstract class LoadMoreCard: SimpleCard(), ILoadMore{
    override var canLoadMore = false
    var lazyLoad = false
    /**
     * 当前页码，从1开始
     */
    protected var curPage = 1
        private set
    /**
     * Read once, on first use, so the insert strategy stays fixed for the life of the card.
     */
    private val tempAbOptInsert by lazy {
        isAbEnabled(
            "lego_ab_insert_opt_string",
            pageKey
        )
    }
    private fun notifyInsert(noMore:Boolean){
        val count = itemCount
        // With the flag on, fewer items forces a full redraw and more items inserts only the tail,
        // e.g. lastCount 20 and count 30 inserts 10 items at position 20; an unchanged count
        // redraws only when more data may still follow.
        if(tempAbOptInsert){
          /*无数据一样不用刷新*/
            if(count<lastCount){
                notifyDataChange()
            }
            else if(count!=lastCount){
                notifyItemRangeInsert(lastCount, count - lastCount)
            }
            else if(!noMore){
                notifyDataChange()
            }
        }
        else{
            notifyDataChange()
        }
        lastCount = count//更新插入之前的数量
    }
    private var loadMoreListener:ILoadMoreCallback?=null
    private var lastCount = 0
    private fun notifyLoadSuccess(){
        curPage++
        loadMoreListener?.onLoadMoreSuccess()
    }
    fun isFirstPage():Boolean{
        return curPage <= 1
    }

    /**
     * The new rows are notified before the page advances and onLoadMoreSuccess fires.
     */
    override fun loadEnd() {
        super.loadEnd()
        notifyInsert(false)
        notifyLoadSuccess()
    }

    override fun loadEndWithNoMoreData() {
        canLoadMore = false
        notifyInsert(true)
        loadMoreListener?.onNoMoreData()
    }
    override fun loadMore() {
        markLoadingData(true)
        loadMoreListener?.onLoadMoreStart()
        onLoadMore()
    }


    override fun onCreate() {
        super.onCreate()
        curPage = 1
    }

    protected open fun onLoadMore(){}
    protected open fun onRefresh() {}
    override fun readyToLoadMore(): Boolean {
        return canLoadMore && super.readyToLoadMore()
    }
    override fun refresh() {
        super.refresh()
        curPage = 1
        onRefresh()
    }
    override fun refreshComplete() {
        super.refreshComplete()
        canLoadMore = true
        curPage = 1
        // Counts the first page as loaded, so curPage ends at 2, the next page to request.
        notifyLoadSuccess()
        changeLister?.onCardRefreshed(this)
    }

    override fun revertStatus() {
        super.revertStatus()
        canLoadMore = true
    }
    override fun setLoadMoreStatusListener(loadMoreListener: ILoadMoreCallback) {
        this.loadMoreListener = loadMoreListener
    }

    override fun show() {
        super.show()
        lastCount = itemCount
    }
}
