package com.cytavel.allpay.paycomponent

import android.app.Activity
import android.widget.Toast
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.cross.PaySuccessCross
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.dialog.PayLoading
import com.cytavel.allpay.paycomponent.helper.ConfirmPayHelper
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.allpay.paycomponent.view.StandardCashierView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * The standard cashier of a payment: loads the channels offered for [model], shows them in a
 * bottom sheet and pays with the channel chosen (with signing when the user asked for it). The
 * business hears the outcome through [listener]: [AggregateResultListener.onPayResult] with 200
 * for paid and the fail code otherwise, after [AggregateResultListener.onSuccess] (once the pay
 * success page is left) or [AggregateResultListener.onFail].
 */
internal class StandardCashier(
    private val activity: Activity,
    private val model: AllPayCoreModel,
    private val listener: AggregateResultListener?
) {
    private val coroutine = CoroutineSupport()
    private val loading = PayLoading(activity)
    private var dialog: BottomDialog? = null
    private var ended = false

    private val request = StandardCashierRequest().apply {
        businessType = model.businessType
        businessScene = model.businessScene
        payMoney = model.payMoney
        payList = model.orderInfoBean
        adCode = model.adCode ?: ""
        cityCode = model.cityCode ?: ""
        creditModel = model.creditModel
        signChannel = model.signChannel
        paramsExt = model.paramsExt
        frontPageId = model.frontPageId
        displayMode = model.displayMode.name
    }

    fun show() {
        loading.showLoading(activity.getString(R.string.all_pay_loading), false)
        coroutine.launch {
            val response = HelloAllPayNetClient.createService(PayComponetService::class.java)
                .getCashierChannels(request).await(catchError = true)
            loading.hideLoading()
            val data = response.data
            if (!response.isSuccess || data == null || data.payTypeList.isNullOrEmpty()) {
                end(response.code.takeIf { it != 0 } ?: PayErrorTypes.NETWORK_ERROR.errorCode,
                    response.msg ?: PayErrorTypes.NETWORK_ERROR.errorMsg)
                return@launch
            }
            showCashier(data)
        }
    }

    private fun showCashier(data: PayTypeData) {
        if (activity.isFinishing || activity.isDestroyed) {
            end(PayErrorTypes.USER_CANCEL.errorCode, PayErrorTypes.USER_CANCEL.errorMsg)
            return
        }
        val channels = data.payTypeList.orEmpty()
        val shown = channels.filter { !it.isFold }.toMutableList()
        val folded = channels.filter { it.isFold }.toMutableList()
        PayChannelDataTransfer.pickDefaultChannel(shown, folded)
        val view = StandardCashierView(activity)
        val adapter = HelloPayTypeAdapter(model.payMoney, shown)
        view.listAdapter = adapter
        view.setTitle(model.title ?: data.title, model.subTitle ?: data.subTitle)
        view.setPayPrice(model.payMoney)
        view.setPriceLine(data.getReducedAmount()?.let { model.payMoney.takeIf { _ -> data.getRealAmount() != null } })
        data.getRealAmount()?.let { view.setPayPrice(it) }
        view.setTitleDiscountText(data.getActivityDisplayText())
        view.setPayBtnDiscountText(data.getPayButtonText())
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.data[position]
            if (!bean.fqInfos.isNullOrEmpty() || !bean.subChannelList.isNullOrEmpty()) return@setOnItemClickListener
            if (bean.isBalanceChannel && !bean.isBalanceEnough(model.payMoney)) return@setOnItemClickListener
            adapter.data.forEach { it.isCheck = it === bean }
            adapter.notifyDataSetChanged()
            view.updateOneStepPaymentView(data.signState, data.isDefaultOpenSign, data.recommendAgreement, bean)
        }
        adapter.itemSelectedListener = { position ->
            adapter.data.forEachIndexed { index, bean -> bean.isCheck = index == position }
            adapter.notifyDataSetChanged()
        }
        if (folded.isNotEmpty()) {
            view.setMorePayChannelView(data.hasActivityPop, data.moreChannelTip, null)
            view.onMorePayChannelViewClickListener = { payAdapter, _ -> payAdapter.addData(folded) }
        }
        view.onCancelListener = {
            dialog?.dismiss()
            end(PayErrorTypes.USER_CANCEL.errorCode, PayErrorTypes.USER_CANCEL.errorMsg)
        }
        view.setOnPayBtnClickListener { bean ->
            val payAndSign = data.isDefaultOpenSign && bean.supportAgreement ||
                view.getSwitchStatus() == StandardCashierView.SWITCH_STATUS_ON
            confirm(bean, payAndSign, data)
        }
        view.setOnSignBtnClickListener { bean -> confirm(bean, true, data) }
        val selected = adapter.data.indexOfFirst { it.isCheck }
        view.currentPayTypeBean = adapter.data.getOrNull(selected)
        view.load(model.businessType, data.signState, data.isDefaultOpenSign, data.recommendAgreement, selected)
        dialog = BottomDialog(activity, R.style.payDialog).apply {
            setCancelable(false)
            setContentView(view)
            show()
        }
    }

    private fun confirm(bean: PayTypeBean, payAndSign: Boolean, data: PayTypeData) {
        val channelCode = if (payAndSign && !bean.agreementChannelCode.isNullOrEmpty()) bean.agreementChannelCode else bean.channelCode
        val confirmRequest = ConfirmPayHelper.buildStartConfirmPayRequest(
            channelCode, payAndSign, data.getMarketingActivityId(), bean, null, request
        )
        var componentData: ComponentData? = null
        loading.showLoading(activity.getString(R.string.all_pay_paying), false)
        ConfirmPayHelper.startConfirmPay(activity, confirmRequest, {
            loading.hideLoading()
            dialog?.dismiss()
            paid(componentData)
        }, { code, msg ->
            loading.hideLoading()
            if (code == PayErrorTypes.USER_CANCEL.errorCode) {
                // back in the cashier: the user may choose another channel
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            } else {
                dialog?.dismiss()
                end(code, msg)
            }
        }, { componentData = it })
    }

    private fun paid(componentData: ComponentData?) {
        if (ended) return
        ended = true
        coroutine.destroy()
        val realPayInfo = HashMap<String, Any?>()
        realPayInfo["realAmount"] = componentData?.realPayInfo?.get("realAmount") ?: model.payMoney
        componentData?.realPayInfo?.get("discountAmount")?.let { realPayInfo["discountAmount"] = it }
        realPayInfo["orders"] = model.orderInfoBean.map { order ->
            com.cytavel.allpay.paycomponent.model.entity.PayResultOrderInfo().apply {
                businessType = order.businessType
                orderId = order.orderId
                amount = order.amount
            }
        }
        val callback = object : AggregateResultListener by (listener ?: object : AggregateResultListener {}) {
            override fun onSuccess() {
                listener?.onSuccess()
                listener?.onResult(componentData)
                listener?.onPayResult(PAID, activity)
            }
        }
        PaySuccessCross(activity, InitDataHolder.appConfig?.crossViewHolder).show(callback, realPayInfo)
    }

    private fun end(code: Int, msg: String) {
        if (ended) return
        ended = true
        coroutine.destroy()
        listener?.onFail(code, msg)
        listener?.onPayResult(code, activity)
    }

    companion object {
        const val PAID = 200
    }
}
