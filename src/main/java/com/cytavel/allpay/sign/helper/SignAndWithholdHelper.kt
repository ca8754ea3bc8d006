package com.cytavel.allpay.sign.helper

import android.app.Activity
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.api.GetOrderVoucherResultRequest
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Signs an auto-debit and then waits for the debit of the order it was signed for
 * ([SignContractBean.paySignOrderNo]): the voucher is asked until it is paid, up to the
 * configured number of times ([WITHHOLD_RETRY] by default), [INTERVAL] ms apart.
 */
object SignAndWithholdHelper {

    interface SignAndWithholdListener {
        fun onSignSuccess()
        fun onWithholdSuccess()
        fun onSignFail(i: Int, msg: String)
        fun onWithholdFail(i: Int, msg: String)
    }

    const val WITHHOLD_TIMEOUT = -3001
    private const val WITHHOLD_RETRY = 3
    private const val INTERVAL = 2000L

    @JvmStatic
    fun signAndWithhold(activity: Activity, bean: SignContractBean, source: String?, listener: SignAndWithholdListener) {
        HelloAllPay.sign(activity, bean, object : OnSignResultListener {
            override fun onSuccess() {
                listener.onSignSuccess()
                waitForWithhold(activity, bean.paySignOrderNo, listener)
            }

            override fun onFail(errorCode: Int, errorDesc: String?) {
                listener.onSignFail(errorCode, errorDesc ?: "")
            }
        })
    }

    private fun waitForWithhold(activity: Activity, voucherNo: String?, listener: SignAndWithholdListener) {
        val coroutine = CoroutineSupport()
        coroutine.launch {
            val service = HelloAllPayNetClient.createService(PayComponetService::class.java)
            val request = GetOrderVoucherResultRequest().apply { orderVoucherNo = voucherNo ?: "" }
            val times = InitDataHolder.appConfig?.paySwitchConfig?.payWithSignHandler?.queryRetryCount ?: WITHHOLD_RETRY
            repeat(maxOf(times, 1)) { attempt ->
                if (attempt > 0) delay(INTERVAL)
                if (activity.isFinishing || activity.isDestroyed) {
                    coroutine.destroy()
                    return@launch
                }
                val response = service.queryOrderVoucher(request).await(catchError = true)
                if (response.isSuccess && response.data?.status == "SUCCESS") {
                    coroutine.destroy()
                    listener.onWithholdSuccess()
                    return@launch
                }
            }
            coroutine.destroy()
            listener.onWithholdFail(WITHHOLD_TIMEOUT, "扣款结果查询超时")
        }
    }
}
