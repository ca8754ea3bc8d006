/*
 * Handles a payment whose pre-order result arrives in the bundle as the "preOrderInfo"
 * ComponentData. A status of "success" or "fail" (case-insensitive) goes to the listener directly,
 * and any other status starts an order-status poll behind a loading dialog. The poll reports only
 * while the activity is alive. These paths call the listener directly rather than through
 * callBackSuccess or callbackFailed, so the listener is not cleared and lifecycle callbacks stay
 * registered.
 */
package com.cytavel.allpay.agentpay.common

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.base.BasePayModule
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.dialog.PayLoading
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.order.CheckOrderStatusHelper
import com.jingyao.freight.R
import java.lang.ref.WeakReference

internal class HbCommonDCEPPayModule(activity: Activity) : BasePayModule(activity) {
    /**
     * Separate from the base class's private dialog; only the poll started in startPay shows and
     * hides this one.
     */
    private var loading: PayLoading? = null
    var activity: Activity = activity

    private fun isActivityFinished(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    override fun startPay(data: Bundle?) {
        // A null bundle or an absent preOrderInfo returns without notifying the listener.
        data ?: return
        val preOrderInfo = data.getSerializable("preOrderInfo") as ComponentData? ?: return
        val resultStatus = preOrderInfo.status
        when {
            resultStatus.equals("success", true) -> {
                // 支付成功
                this.listener?.onSuccess("SUCCESS")
            }
            resultStatus.equals("fail", true) -> {
                // 支付失败
                this.listener?.onFailed(-1999, preOrderInfo.payFailMsg)
            }
            else -> {
                // Only the first order is polled; a null orders list passes null business type,
                // order id and guid to the helper.
                val order = preOrderInfo.orders?.get(0)
                loading = PayLoading(activity)
                loading?.showLoading(activity.getString(R.string.all_pay_pay_checking))
                // The retry count comes from the app config and defaults to 3; the first query
                // starts immediately and repeats every 3000 ms.
                val retryCount = InitDataHolder.appConfig?.paySwitchConfig?.payWithSignHandler?.queryRetryCount ?: 3

                CheckOrderStatusHelper(WeakReference(activity))
                    .checkOrderStatus(preOrderInfo.channel, 0L, retryCount, order?.businessType,
                        3000L, order?.orderId, order?.guid,
                        {
                            // 该页面已经关闭了，则不回调
                            if (isActivityFinished(activity)) {
                                return@checkOrderStatus
                            }
                            loading?.hideLoading()
                            this.listener?.onSuccess("SUCCESS")
                        },
                        { code, _ ->
                            // 该页面已经关闭了，则不回调
                            if (isActivityFinished(activity)) {
                                return@checkOrderStatus
                            }
                            loading?.hideLoading()
                            // The helper's message is replaced with a fixed string resource; only
                            // the error code is passed through.
                            this.listener?.onFailed(code, activity.getString(R.string.all_pay_error_text))
                        })
            }

        }
    }
}
