/*
 * Drives enterprise wallet signing. doSign opens signData in PaySchemeWebActivity and registers a
 * local broadcast receiver, so success can come either from that broadcast or from the page's
 * onSuccess callback. The callback starts a retried result query behind a loading dialog. Every
 * path does nothing once the activity is finishing or destroyed, and the notify methods null
 * listener, so only the first outcome is delivered. release has to be called to unregister the
 * receiver.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.dialog.PayLoading
import com.cytavel.allpay.sign.activity.PaySchemeWebActivity
import com.cytavel.allpay.sign.helper.GetBalanceSignResultHelper
import com.jingyao.freight.R
import java.lang.ref.WeakReference

/**
 * 企业钱包签约
 */
class HBBalanceSignModule(var activity: Activity) : BaseSignModule() {
    private val loadingView = PayLoading(activity)

    override fun doSign() {
        PaySchemeWebActivity.start(activity, signData, null, null, object : PaySchemeWebActivity.CallBack {
            override fun onSuccess() {
                if (isActivityInvalid()) {
                    return
                }

                queryBalanceSignResult()
            }
        })

        //注册成功广播
        registerReceiver()
    }

    /**
     * 注册签约成功的广播接收器
     */
    private fun registerReceiver() {
        try {
            val intentFilter = IntentFilter().also {
                it.addAction("com.cytavel.pay.balance.sign.success")
            }
            // A registration failure is only printed and leaves no receiver, so success can then
            // arrive only through the page callback.
            LocalBroadcastManager.getInstance(activity).registerReceiver(signFinishReceiver, intentFilter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun release() {
        unregisterReceiver2()
    }

    private fun unregisterReceiver2() {
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(signFinishReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 签约完成后查询签约结果
     */
    private fun queryBalanceSignResult() {
        //重试次数，未配置时默认取5次
        var retryCount = 5
        InitDataHolder.appConfig?.run {
            // A configured maxRetryCount replaces the default of 5 only when every link in the
            // config chain is non-null.
            retryCount = paySwitchConfig?.payWithSignHandler?.maxRetryCount ?: retryCount
        }

        // The helper receives one less than the configured count, so the default of 5 is passed as
        // 4.
        --retryCount

        val queryResultHelper = GetBalanceSignResultHelper(WeakReference(activity), retryCount)

        val loadingMsg = activity.getString(R.string.all_pay_get_balance_sign_result_loading)
        loadingView.showLoading(loadingMsg)
        queryResultHelper.getSignResult({
            // When the activity is gone, the loading view is left as it is and listener is not
            // called.
            if (isActivityInvalid()) {
                return@getSignResult
            }

            loadingView.hideLoading()
            notifySuccess()
        }, { code, msg ->
            if (isActivityInvalid()) {
                return@getSignResult
            }
            loadingView.hideLoading()
            notifyFail(code, msg)
        })
    }

    private fun isActivityInvalid(): Boolean {
        return activity.isFinishing || activity.isDestroyed
    }

    private fun notifySuccess() {
        listener?.onSuccess()
        listener = null
    }

    private fun notifyFail(code: Int, msg: String) {
        listener?.onFail(code, msg)
        listener = null
    }

    /**
     * Property initializers run at construction, so this receiver already exists by the time
     * doSign registers it.
     */
    private val signFinishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }

            // Only this action leads to a notification; the receiver never reports a failure.
            if ("com.cytavel.pay.balance.sign.success" == intent?.action) {
                notifySuccess()
            }
        }
    }
}
