package com.cytavel.business.order.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.business.order.model.OrderTabInfo

/** The order list page: its tabs (one per business), help, invoice and the arrears notice. */
interface OrderPagesPresenter : BasePresenter {

    /** Loads the tabs (the first time) and the notices again. */
    fun refresh()

    /** The tabs as loaded. */
    fun getOrderTabs(): MutableList<OrderTabInfo>

    fun onHelpClick()

    fun onInvoiceClick()

    interface View : ErrorMessageView {
        fun onTabsLoaded(tabs: List<OrderTabInfo>)

        fun setInvoiceVisible(visible: Boolean)

        fun setHelpVisible(visible: Boolean)

        /** [arrearageFee] is what the user owes (negative). */
        fun showBalanceNotice(noticeVisible: Boolean, arrearageFee: Double)
    }
}
