package com.cytavel.userbundle.business.orderlist.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo

/**
 * The order pages: one tab per order status, the help and invoice entries and the notice of an
 * owed balance.
 */
interface OrderPagesPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView {
        fun showTabs(tabs: MutableList<OrderTabInfo>)
        fun setInvoiceVisible(visible: Boolean)
        fun setHelpVisible(visible: Boolean)
        fun showBalanceNotice(visible: Boolean, balance: Double)
        fun onEmpty()
    }

    fun loadPageData()
    fun openHelp()
    fun openInvoice()
}
