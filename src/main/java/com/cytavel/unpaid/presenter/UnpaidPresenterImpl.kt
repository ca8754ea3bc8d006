package com.cytavel.unpaid.presenter

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.helper.ConfirmPayHelper
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.view.ChannelInfo
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.payresult.UnpaidPayResultManager
import com.cytavel.unpaid.repo.UnpaidRepo
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class UnpaidPresenterImpl(context: Context, private val view: IUnpaidPresenter.View) :
    AbstractMustLoginPresenter(context, view), IUnpaidPresenter {

    private var payTypeData: PayTypeData? = null
    private var paying = false

    override fun loadData() {
        val given = (context as? Activity)?.intent?.getSerializableExtra(KEY_UNPAID) as? UnPaidInfo
        if (given != null) {
            UnpaidRepo.setUnpaidInfo(given)
            show(given)
            return
        }
        load(HashSet(), null)
    }

    override fun checkProducts(selected: HashSet<String>, refreshCallback: ((Boolean) -> Unit)?) {
        load(selected, refreshCallback)
    }

    private fun load(selected: Set<String>, refreshCallback: ((Boolean) -> Unit)?) {
        view.showLoading(getString(R.string.unpaid_loading))
        coroutine.launch {
            val response = UnpaidRepo.loadUnpaidInfo(selected, this@UnpaidPresenterImpl)
            view.hideLoading()
            val info = response.data
            if (!response.isSuccess || info == null) {
                refreshCallback?.invoke(false)
                return@launch
            }
            refreshCallback?.invoke(true)
            if (info.orders.isNullOrEmpty()) {
                // nothing is owed any more
                UnpaidPayResultManager.getInstance().notifyPayResult(UnpaidPayResultManager.CODE_PAID, "")
                view.finishDelayed()
                return@launch
            }
            show(info)
        }
    }

    private fun show(info: UnPaidInfo) {
        view.showOrders(info)
        view.updatePayDetails(null)
        val mode = info.displayMode?.let { name -> DisplayModeEnum.values().firstOrNull { it.name == name } }
        view.loadPayChannels(
            info.businessType, info.useClientBizType, info.scene, info.totalAmount, info.orders, mode,
            info.isNetHasProduct, info.selectBundleSale, null
        )
    }

    override fun getPayTypeData(): PayTypeData? = payTypeData

    override fun updatePayTypeData(data: PayTypeData) {
        payTypeData = data
        view.updatePayDetails(data)
    }

    override fun pay(
        channel: ChannelInfo?,
        onChannelPay: (Boolean, PayTypeBean) -> Unit,
        onBalanceCheck: (Boolean, PayTypeBean) -> Unit
    ) {
        val activity = context as? Activity ?: return
        val bean = channel?.selectChannel
        val info = UnpaidRepo.getUnpaidInfo()
        if (bean == null || info == null) {
            view.showMessage(getString(R.string.unpaid_choose_channel))
            return
        }
        if (paying) return
        val amount = payTypeData?.getRealAmount()?.takeIf { it.isNotEmpty() } ?: info.totalAmount ?: ""
        onChannelPay(bean.isBalanceChannel, bean)
        if (bean.isBalanceChannel) {
            val enough = bean.isBalanceEnough(amount)
            onBalanceCheck(enough, bean)
            if (!enough) {
                view.showMessage(getString(R.string.unpaid_balance_not_enough))
                return
            }
        }
        val request = StandardCashierRequest().apply {
            businessType = info.businessType ?: ""
            businessScene = info.scene ?: ""
            payMoney = amount
            payList = info.orders.orEmpty().map { order ->
                OrderInfoBean().apply {
                    guid = order.guid ?: ""
                    this.amount = order.amount ?: ""
                    businessType = order.businessType ?: ""
                    type = order.type ?: "1"
                }
            }
            displayMode = info.displayMode
        }
        val channelCode = if (channel.payWithSign && !bean.agreementChannelCode.isNullOrEmpty()) bean.agreementChannelCode else bean.channelCode
        val confirm = ConfirmPayHelper.buildStartConfirmPayRequest(
            channelCode ?: "", channel.payWithSign, payTypeData?.getMarketingActivityId(), bean, null, request
        )
        paying = true
        view.showLoading(getString(R.string.unpaid_paying))
        ConfirmPayHelper.startConfirmPay(activity, confirm, {
            paying = false
            view.hideLoading()
            UnpaidRepo.clear()
            UnpaidPayResultManager.getInstance().notifyPayResult(UnpaidPayResultManager.CODE_PAID, "")
            view.showMessage(getString(R.string.unpaid_pay_success))
            view.finishDelayed()
        }, { code, msg ->
            paying = false
            view.hideLoading()
            if (code != PayErrorTypes.USER_CANCEL.errorCode) {
                view.showMessage(msg)
                // the orders may have changed (e.g. paid in part): load them again
                view.refreshOrders()
            }
        }, { })
    }

    companion object {
        const val KEY_UNPAID = "unpaid"
    }
}
