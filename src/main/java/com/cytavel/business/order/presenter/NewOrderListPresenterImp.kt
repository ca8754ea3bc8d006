package com.cytavel.business.order.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.business.order.model.NewOrderListRequest
import com.cytavel.business.order.model.OrderNetClient
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NewOrderListPresenterImp(context: Context, private val view: NewOrderListPresenter.View) :
    AbstractMustLoginPresenter(context, null), NewOrderListPresenter {

    private var pageIndex = 1
    private var job: Job? = null

    override fun refresh() = loadPage(1)

    override fun reload() = loadPage(1)

    override fun loadMore() {
        if (job?.isActive == true) return
        loadPage(pageIndex + 1)
    }

    private fun loadPage(index: Int) {
        job?.cancel()
        job = coroutine.launch {
            val response = OrderNetClient.service()
                .getNewOrders(NewOrderListRequest(index, PAGE_SIZE)).await(this@NewOrderListPresenterImp)
            val data = response.data
            if (index > 1) view.onLoadMoreFinished()
            if (!response.isSuccess || data == null) {
                if (index == 1) {
                    if (response.code == HiResponse.CODE_NETWORK_ERROR) view.showNetworkError() else view.showErrorView()
                }
                return@launch
            }
            pageIndex = index
            val page = data.orders ?: arrayListOf()
            if (index == 1) view.showTip(data.tip)
            if (index == 1 && page.isEmpty()) {
                view.showEmptyView()
                return@launch
            }
            view.showOrders(page)
            if (!data.hasMore) view.showEmpty(data.noMoreText)
        }
    }

    override fun onFailed(code: Int, msg: String?) {
        // the list shows its own error states
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
