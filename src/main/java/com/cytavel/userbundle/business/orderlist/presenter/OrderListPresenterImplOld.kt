package com.cytavel.userbundle.business.orderlist.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest
import com.cytavel.userbundle.business.orderlist.model.OrderListService
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class OrderListPresenterImplOld(context: Context, private val view: OrderListPresenterOld.View) :
    AbstractMustLoginPresenter(context, view), OrderListPresenterOld {

    private var lastOrderId = ""
    private var job: Job? = null

    override fun onCreate() {
        super.onCreate()
        refresh()
    }

    override fun refresh() = load(firstPage = true, silent = false)

    override fun loadMore() = load(firstPage = false, silent = false)

    override fun refreshOnResume() = load(firstPage = true, silent = true)

    private fun load(firstPage: Boolean, silent: Boolean) {
        job?.cancel()
        job = coroutine.launch {
            val request = OrderListRequest(if (firstPage) "" else lastOrderId)
            val response = UserNetClient.createService(OrderListService::class.java).getOrderList(request).await()
            val result = response.data
            if (!response.isSuccess || result == null) {
                if (firstPage) view.finishRefreshState(false) else view.finishLoadMoreState(false)
                view.showError(true)
                return@launch
            }
            view.showError(false)
            val orders = result.orders ?: mutableListOf()
            lastOrderId = result.lastOrderId ?: orders.lastOrNull()?.orderId ?: ""
            if (firstPage) {
                if (silent) view.refreshOrders(orders) else view.showOrders(orders)
                view.finishRefreshState(true)
                if (orders.isEmpty()) view.showEmptyView() else view.hideEmptyView()
            } else {
                view.appendOrders(orders)
                view.finishLoadMoreState(true)
            }
            view.showNoMoreData(orders.isNotEmpty() && !result.hasMore)
        }
    }

    override fun onOrderClick(order: Order, position: Int) {
        openOrder(context, order)
    }

    override fun goTravel() {
        HelloRouter.navigate(context, "/home/travel")
    }

    override fun onViewDestroyed() {
        job?.cancel()
    }
}
