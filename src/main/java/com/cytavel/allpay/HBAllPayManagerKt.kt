package com.cytavel.allpay

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.createPayModule
import com.cytavel.allpay.agentpay.listener.IAllPayListener
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.paycomponent.helper.ConfirmPayHelper
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch

/**
 * One aggregate payment: the pay gateway is asked for the payment of [setAggregateData] in the
 * chosen channel ([setChannelData]); its answer goes to [setConfirmPaySuccessListener] and starts
 * the channel's pay module, whose result reaches [setResultListener].
 */
class HBAllPayManagerKt(private val activity: Activity) {

    private var aggregateData: AggregateData? = null
    private var channelData: PayTypeBean? = null
    private var resultListener: AggregateResultListener? = null
    private var confirmPaySuccessListener: ((ComponentData) -> Unit)? = null
    private val coroutine = CoroutineSupport()

    fun setAggregateData(data: AggregateData) {
        aggregateData = data
    }

    fun setChannelData(data: PayTypeBean) {
        channelData = data
    }

    fun setResultListener(listener: AggregateResultListener) {
        resultListener = listener
    }

    fun setConfirmPaySuccessListener(listener: (ComponentData) -> Unit) {
        confirmPaySuccessListener = listener
    }

    fun pay() {
        val data = aggregateData ?: run {
            fail(PayErrorTypes.PARAMS_ERROR.errorCode, PayErrorTypes.PARAMS_ERROR.errorMsg)
            return
        }
        val request = ConfirmPayHelper.buildCCbPayConfigRequest(activity, data)
        coroutine.launch {
            val response = HelloAllPayNetClient.createService(PayComponetService::class.java)
                .aggregatePay(request).await(catchError = true)
            val componentData = response.data
            if (!response.isSuccess || componentData == null) {
                fail(response.code, response.msg ?: PayErrorTypes.NETWORK_ERROR.errorMsg)
                return@launch
            }
            if (componentData.channel.isNullOrEmpty()) componentData.channel = data.channel
            confirmPaySuccessListener?.invoke(componentData)
            startModule(componentData)
        }
    }

    private fun startModule(componentData: ComponentData) {
        val module = createPayModule(activity, componentData.channel) ?: run {
            fail(PayErrorTypes.CHANNEL_NOT_SUPPORT.errorCode, PayErrorTypes.CHANNEL_NOT_SUPPORT.errorMsg)
            return
        }
        module.componentData = componentData
        module.payType = channelData
        module.bundle = Bundle().apply { putSerializable("preOrderInfo", componentData) }
        module.listener = object : IAllPayListener {
            override fun onSuccess(result: String) {
                resultListener?.onSuccess()
                coroutine.destroy()
            }

            override fun onFailed(code: Int, msg: String) {
                fail(code, msg)
            }
        }
        module.dispatchStart()
    }

    private fun fail(code: Int, msg: String) {
        resultListener?.onFail(code, msg)
        coroutine.destroy()
    }
}
