package com.cytavel.userbundle.business.orderlist.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest
import com.cytavel.userbundle.business.orderlist.model.OrderListService
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class OrderListPresenterImpl(context: Context, private val view: OrderListPresenter.View) :
    AbstractMustLoginPresenter(context, view), OrderListPresenter {

    private var statusKey = OrderStatus.ALL_ORDER.key
    private var lastOrderId = ""
    private var job: Job? = null
    private val reported = HashSet<String>()

    override fun onCreate() {
        super.onCreate()
        refresh()
    }

    override fun setStatusKey(statusKey: String) {
        this.statusKey = statusKey
    }

    override fun getStatusName(): String =
        OrderStatus.values().firstOrNull { it.key == statusKey }?.desc ?: ""

    override fun refresh() {
        load(firstPage = true)
    }

    override fun loadMore() {
        load(firstPage = false)
    }

    override fun onPageResume() {
        // orders may have changed while the user was away (paid, cancelled): reload the first page
        load(firstPage = true, silent = true)
    }

    private fun load(firstPage: Boolean, silent: Boolean = false) {
        job?.cancel()
        job = coroutine.launch {
            val request = OrderListRequest(if (firstPage) "" else lastOrderId, orderStatus = statusKey)
            val response = UserNetClient.createService(OrderListService::class.java).getOrderList(request).await()
            val result = response.data
            if (!response.isSuccess || result == null) {
                if (firstPage) view.finishRefreshAndSetLoadMore(false) else view.finishLoadMore2(false)
                view.showLoadError(response.code == HiResponse.CODE_NETWORK_ERROR)
                if (!silent && response.code != HiResponse.CODE_NETWORK_ERROR) view.showMessage(response.msg)
                return@launch
            }
            val orders = result.orders ?: mutableListOf()
            if (!silent || lastOrderId.isEmpty()) lastOrderId = result.lastOrderId ?: orders.lastOrNull()?.orderId ?: ""
            if (firstPage) {
                if (silent) view.updateOrders(orders) else view.showOrders(orders, result.buttonText)
                if (!silent) view.finishRefreshAndSetLoadMore(result.hasMore)
                if (orders.isEmpty()) view.showEmptyView(null) else view.hideEmptyView()
            } else {
                view.appendOrders(orders)
                view.finishLoadMore2(true)
            }
            view.setNoMoreOrders(!result.hasMore)
        }
    }

    override fun onOrderClick(order: Order, position: Int) {
        if (order.itemType == Order.emptyItemStyle) return
        openOrder(context, order)
    }

    override fun onOrderVisible(order: Order, position: Int) {
        if (order.itemType == Order.emptyItemStyle || !reported.add(order.orderId)) return
        com.cytavel.userbundle.utils.UserUbtUtil.trackExpose(
            "platform", "APP_我的订单", "order_item", order.orderId, mapOf("status" to statusKey)
        )
    }

    override fun release() {
        job?.cancel()
    }
}
