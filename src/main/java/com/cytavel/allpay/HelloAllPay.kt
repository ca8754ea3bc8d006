package com.cytavel.allpay

import android.app.Activity
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.init.AllPayConfig
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.paycomponent.StandardCashier
import com.cytavel.allpay.paycomponent.dialog.PayLoading
import com.cytavel.allpay.paycomponent.helper.createSignModule
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.SignConfigCenter
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.api.GetBalanceSignRequest
import com.cytavel.allpay.sign.model.api.SignApplyRequest
import com.cytavel.allpay.sign.model.api.UnSignRequest
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.UnSignContractBean
import com.cytavel.allpay.sign.module.BaseSignModule
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * The pay component's door for the businesses: paying in the standard cashier, and signing or
 * ending an auto-debit (also the balance one).
 */
object HelloAllPay {

    /** Gives the component the app's setting. */
    @JvmStatic
    fun init(config: AllPayConfig) {
        InitDataHolder.appConfig = config
    }

    /** Pays [model] in the standard cashier; the outcome goes to [listener]. */
    @JvmStatic
    fun pay(activity: Activity, model: AllPayCoreModel, listener: AggregateResultListener?) {
        StandardCashier(activity, model, listener).show()
    }

    /** Signs the auto-debit [bean] describes in its channel's app (or page). */
    @JvmStatic
    fun sign(activity: Activity, bean: SignContractBean, listener: OnSignResultListener?) {
        val loading = if (bean.needLoadingView) PayLoading(activity) else null
        loading?.showLoading(activity.getString(R.string.all_pay_loading), false)
        val coroutine = CoroutineSupport()
        coroutine.launch {
            val request = SignApplyRequest().apply {
                sceneType = bean.sceneType
                businessType = bean.businessType
                signChannel = bean.signChannel
                creditModel = bean.creditModel
                actionOrigin = bean.actionOrigin
                paySignOrderNo = bean.paySignOrderNo
                returnUrl = SignConfigCenter.getReturnUrl()
            }
            val response = HelloAllPayNetClient.createService(PayComponetService::class.java)
                .applySign(request).await(catchError = true)
            loading?.hideLoading()
            coroutine.destroy()
            val result = response.data
            if (!response.isSuccess || result == null || result.signData.isNullOrEmpty()) {
                listener?.onFail(response.code, response.msg ?: PayErrorTypes.NETWORK_ERROR.errorMsg)
                return@launch
            }
            val channel = result.signChannel ?: bean.signChannel
            val module = createSignModule(activity, channel) ?: run {
                listener?.onFail(PayErrorTypes.CHANNEL_NOT_SUPPORT.errorCode, PayErrorTypes.CHANNEL_NOT_SUPPORT.errorMsg)
                return@launch
            }
            start(module, result.signData!!, channel, listener)
        }
    }

    /** Ends the auto-debit [bean] names. */
    @JvmStatic
    fun unSign(activity: Activity, bean: UnSignContractBean, listener: OnSignResultListener?) {
        val coroutine = CoroutineSupport()
        coroutine.launch {
            val request = UnSignRequest().apply {
                sceneType = bean.sceneType
                actionOrigin = bean.actionOrigin
                signChannel = bean.signChannel
            }
            val response = HelloAllPayNetClient.createService(PayComponetService::class.java)
                .unSign(request).await(catchError = true)
            coroutine.destroy()
            if (activity.isFinishing || activity.isDestroyed) return@launch
            if (response.isSuccess) {
                listener?.onSuccess()
            } else {
                listener?.onFail(response.code, response.msg ?: PayErrorTypes.NETWORK_ERROR.errorMsg)
            }
        }
    }

    /** Signs the balance auto-debit on the gateway's signing page. */
    @JvmStatic
    fun balanceSign(activity: Activity, actionOrigin: String, listener: OnSignResultListener?) {
        val coroutine = CoroutineSupport()
        coroutine.launch {
            val request = GetBalanceSignRequest().apply {
                this.actionOrigin = actionOrigin
                returnUrl = SignConfigCenter.getReturnUrl()
            }
            val response = HelloAllPayNetClient.createService(PayComponetService::class.java)
                .applyBalanceSign(request).await(catchError = true)
            coroutine.destroy()
            val url = response.data?.signUrl
            if (!response.isSuccess || url.isNullOrEmpty()) {
                listener?.onFail(response.code, response.msg ?: PayErrorTypes.NETWORK_ERROR.errorMsg)
                return@launch
            }
            start(createSignModule(activity, HBSignType.SIGN_CHANNEL_BALANCE.type)!!, url,
                HBSignType.SIGN_CHANNEL_BALANCE.type, listener)
        }
    }

    private fun start(module: BaseSignModule, signData: String, channel: String, listener: OnSignResultListener?) {
        module.signData = signData
        module.signChannel = channel
        module.listener = object : OnSignResultListener {
            override fun onSuccess() {
                module.release()
                listener?.onSuccess()
            }

            override fun onFail(errorCode: Int, errorDesc: String?) {
                module.release()
                listener?.onFail(errorCode, errorDesc)
            }
        }
        module.start2()
    }
}
