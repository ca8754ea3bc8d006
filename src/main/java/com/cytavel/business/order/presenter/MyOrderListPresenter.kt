package com.cytavel.business.order.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.business.order.model.TipEntity
import com.cytavel.business.order.model.myorder.MyOrderEntity

/** The orders of one business, page by page. */
interface MyOrderListPresenter : BasePresenter {

    /** The business (its code as text) whose orders are listed. */
    fun setOrderType(type: String?)

    /** Loads the first page (at start, on pull and on retry). */
    fun onViewLoaded()

    /** Loads the next page. */
    fun loadMore()

    /** Loads the first page again without clearing the list (back on the page). */
    fun refreshOrders()

    /** Asks for the newest state of the order at [position]. */
    fun queryOrders(item: MyOrderEntity, position: Int)

    /** The empty list's button: off to the home page to travel. */
    fun onGoTravelBtnClick()

    interface View {
        /** The list was set up: its items are [items]; later pages are added to it. */
        fun setOrders(items: ArrayList<MyOrderEntity>)

        fun showOrderList(orders: ArrayList<MyOrderEntity>?)

        /** A further page was added to the list. */
        fun onAllOrderLoaded()

        fun updateItem(order: MyOrderEntity, index: Int)

        fun showEmptyView(text: String?, code: String?, iconUrl: String?)

        /** There is no further page; [text] is shown under the list. */
        fun showNoData(text: String?)

        fun enableLoadMore()

        fun showTip(tipEntity: TipEntity?)

        fun onLoadError()

        fun showNetworkError()
    }
}
