/*
 * Requests freeze authorization parameters from the server for the data held in freezeModel, then
 * hands them to the Alipay pay module and relays its outcome to the AggregateResultListener.
 * requestFreeze builds the request, calls the service off the main thread and handles the response
 * on the main thread. Every failure path ends in listener.onFail: a network error, a null
 * response, an unsupported channel or a missing pay module.
 */
package com.cytavel.allpay.freeze

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.createPayModule
import com.cytavel.allpay.agentpay.listener.IAllPayListener
import com.cytavel.allpay.freeze.model.api.FreezeRequest
import com.cytavel.allpay.freeze.model.api.FreezeResponse
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.CredentialData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @Description 冻结金授权桥接——请求冻结授权参数并根据渠道启动支付宝支付
 */
class FreezeBridge(
    var freezeModel: FreezeModel,
    var listener: AggregateResultListener? = null
) {


    fun requestFreeze(activity: Activity) {
        // Fields are read through this@FreezeBridge because, inside apply, unqualified names such
        // as freezeModel resolve to the FreezeRequest being built.
        val request = FreezeRequest().apply {
            freezeOrderVoucherNo = this@FreezeBridge.freezeModel.freezeOrderVoucherNo
            channelCode = this@FreezeBridge.freezeModel.channelCode
            freezeAmount = this@FreezeBridge.freezeModel.freezeAmount
            freezeModel = this@FreezeBridge.freezeModel.freezeModel
            adCode = this@FreezeBridge.freezeModel.adCode
            cityCode = this@FreezeBridge.freezeModel.cityCode
            riskSchemeId = this@FreezeBridge.freezeModel.riskSchemeId
            freezeExtraAmount = this@FreezeBridge.freezeModel.freezeExtraAmount
        }
        HelloAllPayNetClient.createService(PayComponetService::class.java)
            .requestFreeze(request).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : ApiObserver<FreezeResponse>() {
                override fun onApiSuccess(result: FreezeResponse?) {
                    result?.let {
                        // Only channel code "106" launches the Alipay module; any other code fails
                        // with -1001, and a null response also fails with -1001.
                        when (request.channelCode) {
                            "106" -> launchAliPay(activity, it.freezeParams)
                            else -> listener?.onFail(-1001,"不支持的渠道")
                        }
                    } ?: run {
                        listener?.onFail(-1001, "授权失败")
                    }
                }

                override fun onApiFailed(code: Int, msg: String) {
                    listener?.onFail(code, msg)
                }
            })
    }

    private fun launchAliPay(activity: Activity, params: String) {
        // If createPayModule returns null, the flow ends in onFail(-1001).
        val aliPayModule = createPayModule(activity, PayTypeEnum.ALI_PAY.channelCode)
        if (aliPayModule != null) {
            val bundle = Bundle()
            val componentData = ComponentData()
            componentData.credential = CredentialData().apply {
                this.params = params
            }
            // The freeze params become the credential params of a ComponentData stored under
            // "preOrderInfo". The bundle and listener are set before dispatchStart starts the
            // module.
            bundle.putSerializable("preOrderInfo", componentData)
            aliPayModule.bundle = bundle
            aliPayModule.listener = object : IAllPayListener {
                override fun onSuccess(result: String) {
                    listener?.onSuccess()
                }

                override fun onFailed(code: Int, msg: String) {
                    listener?.onFail(code, msg)
                }
            }
            aliPayModule.dispatchStart()
        } else {
            listener?.onFail(-1001, "授权失败")
        }
    }

}
