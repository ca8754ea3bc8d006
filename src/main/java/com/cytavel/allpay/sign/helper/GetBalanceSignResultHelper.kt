package com.cytavel.allpay.sign.helper

import android.app.Activity
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.api.CheckSignResultRequest
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Asks the user's sign records whether the balance auto-debit is signed, once and then up to
 * [retryCount] more times a second apart; signed ends with success, else with the fail callback.
 */
class GetBalanceSignResultHelper(private val activity: WeakReference<Activity>, private val retryCount: Int) {

    private val coroutine = CoroutineSupport()

    fun getSignResult(onSuccess: () -> Unit, onFail: (Int, String) -> Unit) {
        coroutine.launch {
            val service = HelloAllPayNetClient.createService(PayComponetService::class.java)
            val request = CheckSignResultRequest().apply { sceneList = listOf(HBSignType.SIGN_CHANNEL_BALANCE.type) }
            var lastMsg: String? = null
            for (attempt in 0..maxOf(retryCount, 0)) {
                if (attempt > 0) delay(INTERVAL)
                if (activity.get() == null) return@launch
                val response = service.getSignRecords(request).await(catchError = true)
                val signed = response.data?.any { it.sceneType == HBSignType.SIGN_CHANNEL_BALANCE.type && it.isSigned() } == true
                if (response.isSuccess && signed) {
                    onSuccess()
                    coroutine.destroy()
                    return@launch
                }
                lastMsg = response.msg
            }
            onFail(SIGN_RESULT_UNKNOWN, lastMsg ?: "未查询到签约结果")
            coroutine.destroy()
        }
    }

    companion object {
        const val SIGN_RESULT_UNKNOWN = -2001
        private const val INTERVAL = 1000L
    }
}
