package com.cytavel.business.order.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.business.order.model.MyOrderListRequest
import com.cytavel.business.order.model.OrderDetailRequest
import com.cytavel.business.order.model.OrderNetClient
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MyOrderListPresenterImp(context: Context, private val view: MyOrderListPresenter.View) :
    AbstractMustLoginPresenter(context, null), MyOrderListPresenter {

    /** The list the view shows; later pages are added to it. */
    private val orders = ArrayList<MyOrderEntity>()
    private var orderType: String? = null
    private var pageIndex = 1
    private var job: Job? = null

    override fun setOrderType(type: String?) {
        orderType = type
    }

    override fun onViewLoaded() {
        loadFirstPage(replaceShown = true)
    }

    override fun refreshOrders() {
        loadFirstPage(replaceShown = false)
    }

    private fun loadFirstPage(replaceShown: Boolean) {
        job?.cancel()
        job = coroutine.launch {
            val response = OrderNetClient.service()
                .getMyOrders(MyOrderListRequest(orderType, 1, PAGE_SIZE)).await(this@MyOrderListPresenterImp)
            val data = response.data
            if (!response.isSuccess || data == null) {
                if (response.code == HiResponse.CODE_NETWORK_ERROR) view.showNetworkError() else view.onLoadError()
                return@launch
            }
            pageIndex = 1
            val page = data.orders ?: arrayListOf()
            view.showTip(data.tip)
            if (page.isEmpty()) {
                orders.clear()
                view.setOrders(orders)
                view.showEmptyView(data.emptyText, data.emptyButton, data.emptyIcon)
                return@launch
            }
            orders.clear()
            orders.addAll(page)
            if (replaceShown) view.setOrders(orders) else view.showOrderList(orders)
            if (data.hasMore) view.enableLoadMore() else view.showNoData(data.noMoreText)
        }
    }

    override fun loadMore() {
        if (job?.isActive == true) return
        job = coroutine.launch {
            val response = OrderNetClient.service()
                .getMyOrders(MyOrderListRequest(orderType, pageIndex + 1, PAGE_SIZE)).await(this@MyOrderListPresenterImp)
            val data = response.data
            if (!response.isSuccess || data == null) {
                view.onAllOrderLoaded()
                return@launch
            }
            pageIndex++
            val known = orders.mapNotNull { it.orderId }.toSet()
            orders.addAll((data.orders ?: arrayListOf()).filter { it.orderId == null || it.orderId !in known })
            view.onAllOrderLoaded()
            if (!data.hasMore) view.showNoData(data.noMoreText)
        }
    }

    override fun queryOrders(item: MyOrderEntity, position: Int) {
        val orderId = item.orderId ?: return
        coroutine.launch {
            val response = OrderNetClient.service().getOrder(OrderDetailRequest(orderId)).await(this@MyOrderListPresenterImp)
            val fresh = response.data
            if (!response.isSuccess || fresh == null) return@launch
            val index = orders.indexOfFirst { it.orderId == orderId }.takeIf { it >= 0 } ?: position
            if (index !in orders.indices) return@launch
            orders[index] = fresh
            view.updateItem(fresh, index)
        }
    }

    override fun onGoTravelBtnClick() {
        HelloRouter.build(context, "/app/home")
            .putExtra("bottomTab", "travel")
            .start()
    }

    override fun onFailed(code: Int, msg: String?) {
        // the list shows its own error states
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
