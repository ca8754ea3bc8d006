package com.cytavel.business.order.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.model.TipEntity

/** The new-style order list, page by page. */
interface NewOrderListPresenter : BasePresenter {

    /** Loads the first page (at start, on pull and on retry). */
    fun refresh()

    /** Loads the first page again (back on the page). */
    fun reload()

    fun loadMore()

    interface View {
        /** Orders to show (a page; orders already shown are updated in place). */
        fun showOrders(items: ArrayList<NewOrderEntity>)

        fun onLoadMoreFinished()

        fun showTip(entity: TipEntity?)

        /** There is no further page; [s] is shown under the list. */
        fun showEmpty(s: String?)

        fun showEmptyView()

        fun showErrorView()

        fun showNetworkError()
    }
}
