package com.cytavel.userbundle.business.orderlist.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.orderlist.model.Order

/**
 * The orders of one status (all, unpaid, ongoing, finished); only "all" pages further.
 */
interface OrderListPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        fun hideEmptyView()
        fun showEmptyView(message: String?)
        fun showOrders(orderList: MutableList<Order>, buttonText: String?)
        fun appendOrders(orderList: MutableList<Order>)
        fun updateOrders(orderList: MutableList<Order>)
        fun setNoMoreOrders(autoLoadMore: Boolean)
        fun finishLoadMore2(success: Boolean)
        fun finishRefreshAndSetLoadMore(enableLoadMore: Boolean)
        fun showLoadError(networkError: Boolean)
    }

    fun setStatusKey(statusKey: String)
    fun getStatusName(): String
    fun refresh()
    fun loadMore()
    fun onPageResume()
    fun onOrderClick(order: Order, position: Int)
    fun onOrderVisible(order: Order, position: Int)
    fun release()
}
