/*
 * Defines the contract between an order-list presenter and its screen. The presenter loads pages
 * of orders, and a refresh starts again from the first page. The view gets the orders, an empty
 * state or an end-of-data state.
 */
package com.cytavel.transitcode.business.order.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.transitcode.network.model.response.TransitQueryOrderListResponse

interface TransitOrderListPresenter : BasePresenter {

    fun queryOrderList(isRefresh: Boolean)

    interface View : ErrorMessageView, LoadingView, MessageView {

        fun showOrders(isRefresh: Boolean, record: ArrayList<TransitQueryOrderListResponse.Companion.Order>)

        fun showNoMoreData()

        fun showEmpty()

        // In the implementation, showError is true only when the failed request was for the first
        // page.
        fun queryOrderListFail(showError: Boolean)
    }
}
