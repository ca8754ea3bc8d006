/*
 * Maps cashier request objects into the models that the aggregate payment manager uses, and starts
 * the confirm-pay flow. buildStartConfirmPayRequest copies fields from a StandardCashierRequest
 * and the chosen channel into a StartConfirmPayRequest. startConfirmPay turns that request into an
 * AggregateData, fills in location codes and installment info, and passes it with the channel data
 * and result listeners to HBAllPayManagerKt before calling pay(). buildCCbPayConfigRequest turns
 * an AggregateData into a CCbPayConfigRequest. The object keeps no fields of its own, and every
 * call builds new objects.
 */
package com.cytavel.allpay.paycomponent.helper

import android.app.Activity
import android.text.TextUtils

import com.cytavel.allpay.HBAllPayManagerKt
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.PayChannelDataTransfer
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.api.StartConfirmPayRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.sign.SignConfigCenter
import com.cytavel.allpay.utils.EmptyUtils
import com.cytavel.allpay.utils.IPUtils
import com.cytavel.allpay.utils.JsonUtils

/**
 * Description 收银台确认支付 Helper
 **/
object ConfirmPayHelper {
    /**
     * The fields in the apply block are copied unconditionally. Each later field is assigned only
     * when its source is non-empty, so an empty source leaves the request's own value untouched.
     */
    @JvmStatic
    fun buildCCbPayConfigRequest(context: Activity, aggregateData: AggregateData): CCbPayConfigRequest {

        val initDataHolder = InitDataHolder.appConfig
        // Falls back to an empty system code when InitDataHolder.appConfig is null.
        var systemCode = initDataHolder?.systemCode ?: ""

        val request = CCbPayConfigRequest().apply {
            amount = aggregateData.amount
            adCode = aggregateData.adCode
            cityCode = aggregateData.cityCode
            channel = aggregateData.channel
            businessType = aggregateData.businessType
            this.systemCode = systemCode
            // Orders and combined-payment data are sent as JSON strings, and the client IP is read
            // from the device through IPUtils when the request is built.
            orders = JsonUtils.toJson(aggregateData.ordersData)
            combinedWith = JsonUtils.toJson(aggregateData.combinedWithData)
            clientIP = IPUtils.getIPAddress(context)
            marketingActivityId = aggregateData.marketId
        }

        //支付标的
        if (!TextUtils.isEmpty(aggregateData.payProjectGuid)) {
            // startConfirmPay turns a null guid into "", which fails the check above, so the
            // request then keeps its own value.
            request.payProjectGuid = aggregateData.payProjectGuid
        }

        //前台页id[新]
        if (!TextUtils.isEmpty(aggregateData.frontPageId)) {
            request.frontPageId = aggregateData.frontPageId
        }

        // 资格中心字段
        if (!TextUtils.isEmpty(aggregateData.hasBundleSaleInfo)) {
            request.hasBundleSaleInfo = aggregateData.hasBundleSaleInfo
        }

        //支付并签约时，主动添加签约fromUrl以及回调返回url
        if (aggregateData.isPayAndGranted) {
            // For pay-and-sign, the return and source URLs come from SignConfigCenter, not from
            // aggregateData.
            request.returnUrl = SignConfigCenter.getReturnUrl()
            request.requestFromUrl = SignConfigCenter.getRequestFromUrl()
        }

        //传了分期信息
        if (!TextUtils.isEmpty(aggregateData.fqNum)) {
            // The seller percentage is copied only together with a non-empty installment count.
            // When fqNum is empty, it is dropped even if it is set.
            request.fqNum = aggregateData.fqNum
            request.fqSellerPercent = aggregateData.fqSellerPercent
        }

        if (!EmptyUtils.isEmpty(aggregateData.actionOrigin)) {
            request.actionOrigin = aggregateData.actionOrigin
        }  // 签约来源

        // 接入方主动透传信流模式：1：透传（需集团授信结果）、0：正常模式（主动选择分期金额）入参填写1表示透传
        if (!EmptyUtils.isEmpty(aggregateData.creditModel)) {
            request.creditModel = aggregateData.creditModel
        }

        if (!EmptyUtils.isEmpty(aggregateData.signChannel)) {
            request.signChannel = aggregateData.signChannel
        }
        if (!aggregateData.extension.isNullOrEmpty()) { //扩展字段，非必填
            request.extension = aggregateData.extension
        }

        if (!TextUtils.isEmpty(aggregateData.alipayOperationInfo)) {
            request.alipayOperationInfo = aggregateData.alipayOperationInfo
        }

        if (!TextUtils.isEmpty(aggregateData.businessLineCode)) { //支付产品线
            request.businessLineCode = aggregateData.businessLineCode
        }

        return request
    }

    /**
     * payProjectGuid defaults to null and marketingActivityId may be null, and both are assigned
     * exactly as given. The other business fields are copied straight from request.
     */
    @JvmStatic
    fun buildStartConfirmPayRequest(channelCode: String, payAndGranted: Boolean,
                                    marketingActivityId: String?, channelData: PayTypeBean, payProjectGuid: String? = null,
                                    request: StandardCashierRequest): StartConfirmPayRequest {
        val confirmPayRequest = StartConfirmPayRequest(channelData)
        confirmPayRequest.channelCode = channelCode
        confirmPayRequest.isPayAndGranted = payAndGranted
        confirmPayRequest.businessType = request.businessType
        confirmPayRequest.businessScene = request.businessScene
        confirmPayRequest.payMoney = request.payMoney
        confirmPayRequest.payList = request.payList
        confirmPayRequest.adCode = request.adCode
        confirmPayRequest.cityCode = request.cityCode
        confirmPayRequest.creditModel = request.creditModel
        confirmPayRequest.signChannel = request.signChannel
        confirmPayRequest.paramsExt = request.paramsExt
        // The channel's Alipay operation info is used only when it is non-blank. Otherwise the
        // field is left as it was after construction.
        if (!channelData.alipayOperationInfo.isNullOrBlank()) {
            confirmPayRequest.alipayOperationInfo = channelData.alipayOperationInfo
        }
        
        confirmPayRequest.marketingActivityId = marketingActivityId
        confirmPayRequest.payProjectGuid = payProjectGuid
        confirmPayRequest.frontPageId = request.frontPageId

        return confirmPayRequest
    }

    @JvmStatic
    fun startConfirmPay(context: Activity, request: StartConfirmPayRequest,
                        onSuccess: () -> Unit, onFailed: (Int, String) -> Unit, onConfirmPaySuccess: (ComponentData) -> Unit) {
        val aggregateData = AggregateData()
        try {
            // If payMoney cannot be parsed as a number, the exception is swallowed and amount
            // keeps AggregateData's initial value. For example, "12.50" becomes 12.5.
            aggregateData.amount = request.payMoney.toDouble()
        }
        catch (ex: Exception) {}
        aggregateData.payProjectGuid = request.payProjectGuid ?: ""
        aggregateData.frontPageId = request.frontPageId
        aggregateData.channel = request.channelCode
        aggregateData.ordersData = request.payList
        aggregateData.isPayAndGranted = request.isPayAndGranted                  //是否支付并签约
        // Installment count and seller percentage come from whichever entry
        // PayChannelDataTransfer.selectedFqInfo returns from the channel's fqInfos. When it
        // returns null, both values become null.
        val fqInfoModel = PayChannelDataTransfer.selectedFqInfo(request.channelData.fqInfos)
        aggregateData.fqNum = fqInfoModel?.fqNum                      //分期数
        aggregateData.fqSellerPercent = fqInfoModel?.fqSellerPercent         //卖家承担分期利率类型
        aggregateData.marketId = request.marketingActivityId
        // A blank adCode or cityCode on the request is replaced by the location provider's value,
        // or by "" when appConfig or the provider is missing. For example, an adCode of " " takes
        // the provider's code.
        aggregateData.adCode = if (request.adCode.isNullOrBlank())
            InitDataHolder.appConfig?.locationProvider?.getAdCode() ?: ""  else request.adCode
        aggregateData.cityCode = if (request.cityCode.isNullOrBlank())
            InitDataHolder.appConfig?.locationProvider?.getCityCode() ?: ""  else request.cityCode
        aggregateData.signChannel = request.signChannel    // 签约渠道
        aggregateData.creditModel = request.creditModel     // 透传信流结果
        aggregateData.businessType = request.businessType   // 业务方
        //标准收银台所有入参的actionOrigin都是"StandardCashier"
        aggregateData.actionOrigin = "StandardCashier"
        aggregateData.extension = request.paramsExt
        aggregateData.alipayOperationInfo = request.alipayOperationInfo  // 支付宝支付签约时用到的信息
        // Each call creates a new manager. The data, the channel and both listeners are set before
        // pay() is called, and a null failure result is passed on to onFailed as "".
        val allPayManager = HBAllPayManagerKt(context)
        allPayManager.setAggregateData(aggregateData)
        allPayManager.setChannelData(request.channelData)
        allPayManager.setResultListener(object: AggregateResultListener {
            override fun onSuccess() {
                onSuccess.invoke()
            }

            override fun onFail(code: Int, result: String?) {
                onFailed.invoke(code, result ?: "")
            }

        })

        //确认支付成功回调
        allPayManager.setConfirmPaySuccessListener { componentData ->
            onConfirmPaySuccess.invoke(componentData)
        }

        allPayManager.pay()
    }
}
