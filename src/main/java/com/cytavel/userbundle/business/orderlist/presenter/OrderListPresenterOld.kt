package com.cytavel.userbundle.business.orderlist.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.orderlist.model.Order

/**
 * The single list of all orders (the order page before status tabs existed).
 */
interface OrderListPresenterOld : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        fun showEmptyView()
        fun hideEmptyView()
        fun onPageReset()
        fun showError(show: Boolean)
        fun showOrders(orderList: MutableList<Order>)
        fun appendOrders(orderList: MutableList<Order>)
        fun refreshOrders(orderList: MutableList<Order>)
        fun finishLoadMoreState(success: Boolean)
        fun finishRefreshState(success: Boolean)
        fun showNoMoreData(show: Boolean)
    }

    fun refresh()
    fun loadMore()
    fun refreshOnResume()
    fun onOrderClick(order: Order, position: Int)
    fun goTravel()
    fun onViewDestroyed()
}
