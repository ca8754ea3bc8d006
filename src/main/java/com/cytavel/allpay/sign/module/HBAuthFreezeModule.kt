/*
 * Runs an Alipay credit deposit freeze by calling PayTask.payV2 on a worker thread and posting the
 * result to a Handler. The Handler reads resultStatus to choose between success and failure. The
 * notify methods clear listener afterwards, so a listener hears at most one outcome.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.cytavel.allpay.sign.model.ZMFreezeError

/**
 * @desc 支付宝芝麻信用押金
 */
class HBAuthFreezeModule(var activity: Activity) : BaseSignModule() {

    /**
     * Handler() binds to the Looper of the thread that builds the module, so results come back on
     * that thread; building the module on a thread without a Looper throws.
     */
    private val handler = MyHandler(this)

    companion object {
        //支付相关
        private const val MSG_PAY_RESULT: Int = 1
    }

    class MyHandler(model: HBAuthFreezeModule) : Handler() {
        private val owner = model

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_PAY_RESULT -> {
                    val result = msg.obj
                    // A result that is not a map, or that has no string status, gives null here
                    // and ends up as UNKNOWN_ERROR.
                    val resultStatus = (result as? Map<*, *>)?.get("resultStatus") as? String

                    if ("9000" == resultStatus) {
                        owner.notifySuccess()
                    } else {
                        val error = when (resultStatus) {
                            //用户取消
                            "6001" -> {
                                ZMFreezeError.USER_CANCEL
                            }

                            else -> ZMFreezeError.UNKNOWN_ERROR
                        }

                        owner.notifyFail(error.errorCode, error.errorMsg)
                    }
                }
            }
        }
    }

    override fun doSign() {
        Thread(Runnable {
            val payTask = PayTask(activity)
            // payV2 blocks until the Alipay flow returns, which is why this runs on a new thread
            // rather than the caller's.
            val result = payTask.payV2(signData, true)

            val msg = Message()
            msg.what = MSG_PAY_RESULT
            msg.obj = result
            handler.sendMessage(msg)
        }).start()
    }

    private fun notifySuccess() {
        listener?.onSuccess()
        listener = null
    }

    private fun notifyFail(code: Int, msg: String) {
        listener?.onFail(code, msg)
        listener = null
    }

}
