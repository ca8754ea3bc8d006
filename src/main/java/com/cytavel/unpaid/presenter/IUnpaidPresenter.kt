package com.cytavel.unpaid.presenter

import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.view.ChannelInfo
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.model.entity.UnpaidOrder

/** The unpaid-order payment page: the orders owed, products to add, the channels, paying. */
interface IUnpaidPresenter : BasePresenter {

    /** Shows the orders the page was opened with (or loads them) and the channels for them. */
    fun loadData()

    /**
     * The products of [selected] are chosen: the orders and the amount are loaded again; [refreshCallback]
     * hears whether that worked.
     */
    fun checkProducts(selected: HashSet<String>, refreshCallback: ((Boolean) -> Unit)?)

    /**
     * Pays the orders with [channel]. [onChannelPay] hears whether the channel is the balance,
     * [onBalanceCheck] whether the balance covers the amount (for the balance only).
     */
    fun pay(
        channel: ChannelInfo?,
        onChannelPay: (Boolean, PayTypeBean) -> Unit,
        onBalanceCheck: (Boolean, PayTypeBean) -> Unit
    )

    /** The channels (and amounts) the cashier last loaded. */
    fun getPayTypeData(): PayTypeData?

    fun updatePayTypeData(data: PayTypeData)

    interface View : ErrorMessageView {
        fun showOrders(unPaidInfo: UnPaidInfo)

        fun updatePayDetails(data: PayTypeData?)

        fun loadPayChannels(
            businessType: String?,
            useClientBizType: String?,
            scene: String?,
            amount: String?,
            orders: List<UnpaidOrder>?,
            displayModeEnum: DisplayModeEnum?,
            isNetHasProduct: String,
            selectBundleSale: String,
            loadFinish: (() -> Unit)?
        )

        fun refreshOrders()

        fun forceClosePay(showZToast: Boolean)

        /** Closes the page shortly (after a payment). */
        fun finishDelayed()

        fun showLoading(msg: String?)

        fun hideLoading()

        fun showMessage(msg: String?)
    }
}
