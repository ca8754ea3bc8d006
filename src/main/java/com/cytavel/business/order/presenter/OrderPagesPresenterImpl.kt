package com.cytavel.business.order.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.business.order.model.OrderNetClient
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.business.order.model.OrderTabsRequest
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch

class OrderPagesPresenterImpl(context: Context, private val view: OrderPagesPresenter.View) :
    AbstractMustLoginPresenter(context, view), OrderPagesPresenter {

    private val tabs = mutableListOf<OrderTabInfo>()
    private var helpUrl: String? = null
    private var invoiceUrl: String? = null

    override fun refresh() {
        coroutine.launch {
            val response = OrderNetClient.service().getTabs(OrderTabsRequest()).await(this@OrderPagesPresenterImpl)
            val data = response.data
            if (!response.isSuccess || data == null || isDestroy) return@launch
            helpUrl = data.helpUrl
            invoiceUrl = data.invoiceUrl
            view.setHelpVisible(data.showHelp && !helpUrl.isNullOrEmpty())
            view.setInvoiceVisible(data.showInvoice && !invoiceUrl.isNullOrEmpty())
            view.showBalanceNotice(data.arrearageFee < 0, data.arrearageFee)
            val loaded = data.tabs ?: arrayListOf()
            // the tabs are built again only when they changed (a resume keeps the selected tab)
            val same = loaded.size == tabs.size &&
                loaded.indices.all { loaded[it].type == tabs[it].type && loaded[it].name == tabs[it].name }
            if (!same || tabs.isEmpty()) {
                tabs.clear()
                tabs.addAll(loaded)
                view.onTabsLoaded(ArrayList(tabs))
            }
        }
    }

    override fun getOrderTabs(): MutableList<OrderTabInfo> = ArrayList(tabs)

    override fun onHelpClick() {
        helpUrl?.takeIf { it.isNotEmpty() }?.let { WebStarter.with(context).setUrl(it).start() }
    }

    override fun onInvoiceClick() {
        invoiceUrl?.takeIf { it.isNotEmpty() }?.let { WebStarter.with(context).setUrl(it).start() }
    }
}
