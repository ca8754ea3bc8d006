package com.cytavel.allpay.paycomponent.order

import android.app.Activity
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.paycomponent.model.api.OrderStatusRequest
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Asks the pay gateway whether an order is paid, up to [times] times, [interval] ms apart after a
 * first delay: paid ends with the success callback, a failed payment or no answer of "paid" in
 * all tries with the fail callback. Nothing is reported once the activity is gone.
 */
class CheckOrderStatusHelper(private val activity: WeakReference<Activity>) {

    private val coroutine = CoroutineSupport()

    fun checkOrderStatus(
        channelName: String?,
        firstDelay: Long,
        times: Int,
        businessType: String?,
        interval: Long,
        orderId: String?,
        guid: String?,
        onSuccess: () -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        coroutine.launch {
            if (firstDelay > 0) delay(firstDelay)
            val service = HelloAllPayNetClient.createService(PayComponetService::class.java)
            var lastMsg: String? = null
            repeat(maxOf(times, 1)) { attempt ->
                if (attempt > 0) delay(interval)
                if (gone()) return@launch
                val response = service.queryOrderStatus(OrderStatusRequest(channelName, businessType, orderId, guid))
                    .await(catchError = true)
                if (gone()) return@launch
                val status = response.data?.payStatus
                when {
                    response.isSuccess && status == PAID -> {
                        onSuccess()
                        coroutine.destroy()
                        return@launch
                    }
                    response.isSuccess && status == FAIL -> {
                        onFail(PayErrorTypes.PAY_FAIL.errorCode, response.data?.msg ?: PayErrorTypes.PAY_FAIL.errorMsg)
                        coroutine.destroy()
                        return@launch
                    }
                    else -> lastMsg = response.data?.msg ?: response.msg
                }
            }
            onFail(PayErrorTypes.ORDER_QUERY_FAIL.errorCode, lastMsg ?: PayErrorTypes.ORDER_QUERY_FAIL.errorMsg)
            coroutine.destroy()
        }
    }

    private fun gone(): Boolean {
        val a = activity.get() ?: return true
        return a.isFinishing || a.isDestroyed
    }

    companion object {
        const val PAID = "PAID"
        const val FAIL = "FAIL"
    }
}
