package com.cytavel.userbundle.business.orderlist.presenter

import android.content.Context
import com.cytavel.balance.business.balancedetail.model.api.BalanceDetailAction
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.await
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo
import com.cytavel.userbundle.environment.UserH5Helper
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.isLogin
import kotlinx.coroutines.launch

class OrderPagesPresenterImpl(context: Context, private val view: OrderPagesPresenter.View) :
    AbstractPresenter(context, view), OrderPagesPresenter {

    private var tabsShown = false

    override fun loadPageData() {
        if (!tabsShown) {
            tabsShown = true
            view.showTabs(OrderStatus.values().map { OrderTabInfo(it.desc, it.type) }.toMutableList())
        }
        view.setHelpVisible(true)
        view.setInvoiceVisible(isLogin())
        if (!isLogin()) {
            view.showBalanceNotice(false, 0.0)
            return
        }
        coroutine.launch {
            val response = UserNetClient.createService(OrderBalanceService::class.java)
                .getBalanceDetail(BalanceDetailAction()).await()
            val balance = response.data?.accountBalance?.toDoubleOrNull() ?: 0.0
            // a negative balance is money owed: it must be paid before new orders
            view.showBalanceNotice(response.isSuccess && balance < 0, balance)
        }
    }

    override fun openHelp() {
        WebStarter.with(context).setUrl(UserH5Helper.getUrl("order-help")).start()
    }

    override fun openInvoice() {
        WebStarter.with(context).setUrl(UserH5Helper.getUrl("invoice")).start()
    }
}
