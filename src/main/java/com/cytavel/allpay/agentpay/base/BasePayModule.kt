/*
 * Base for payment modules: a subclass implements startPay, callers set bundle and listener, and
 * dispatchStart runs canStart before startPay. After a channel reports back, getOrderStatus polls
 * the order through CheckOrderStatusHelper behind a loading dialog and ends in callBackSuccess or
 * callbackFailed. Those two notify the listener and unregister the lifecycle observer. The shared
 * orderStatusRunning flag makes results and new queries that arrive during a poll be ignored, so
 * the poll's own outcome is what gets reported.
 */
package com.cytavel.allpay.agentpay.base

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.listener.IAllPayListener
import com.cytavel.allpay.agentpay.listener.IChannelResultListener
import com.cytavel.allpay.init.entity.QueryConfig
import com.cytavel.allpay.paycomponent.dialog.PayLoading
import com.cytavel.allpay.paycomponent.listener.PayAppLifeCycleObserver
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.order.CheckOrderStatusHelper
import com.cytavel.allpay.utils.AllPayLogger
import com.jingyao.freight.R
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * pay business base module
 * 收银台支付 -> 支付结果页 轮询订单状态 -> 回调
 */
internal abstract class BasePayModule(mActivity: Activity) {

    var componentData: ComponentData? = null
    var payType: PayTypeBean? = null
    var listener: IAllPayListener? = null
    var channelResultListener: IChannelResultListener? = null
    var bundle: Bundle? = null
    private var loading: PayLoading? = null

    var mActivity: Activity = mActivity
        private set

    /**
     * Set only while a CheckOrderStatusHelper query is in flight; both query callbacks clear it
     * before reporting, or their own callBackSuccess and callbackFailed calls would be dropped.
     */
    private val orderStatusRunning = AtomicBoolean(false)


    /**
     * 发起支付
     *
     * @param bundle 支付参数
     */
    abstract fun startPay(bundle: Bundle?)


    open fun onForeground() {}

    /**
     * 支付前准备
     */
    protected open fun canStart(): Boolean = true

    /**
     * 开始支付
     */
    open fun dispatchStart() {
        if (!canStart()) {
            return
        }

        // bundle must be assigned before this call; the non-null assertion throws
        // NullPointerException when it is still null.
        startPay(bundle!!)
    }

    /**
     * 生命周期观察
     */
    private val lifecycleObserver: PayAppLifeCycleObserver = object : PayAppLifeCycleObserver(true) {
        override fun onEnterForeground() {
            AllPayLogger.info("Enter Foreground")
            this@BasePayModule.onForeground()
        }

        override fun onActivityDestroyed(activity: Activity) {
            AllPayLogger.info("onActivityDestroyed activity=$activity currentActivity=${this@BasePayModule.mActivity}")
            // The callbacks are registered on the whole application, so destruction of any other
            // activity is ignored and only the module's own activity triggers unregistering.
            if (activity == this@BasePayModule.mActivity) {
                unregisterLifecycleCallbacks()
            }
        }
    }

    fun registerLifecycleCallbacks() {
        mActivity.application?.registerActivityLifecycleCallbacks(lifecycleObserver)
    }

    fun unregisterLifecycleCallbacks() {
        mActivity.application?.unregisterActivityLifecycleCallbacks(lifecycleObserver)
    }

    /**
     * 支付失败回调
     */
    fun callbackFailed(code: Int, msg: String, clearListener: Boolean = true) {
        // A result arriving while an order query runs is discarded, so the query's own result is
        // the one the listener receives.
        if (orderStatusRunning.get()) {
            return
        }
        unregisterLifecycleCallbacks()
        listener?.run { onFailed(code, msg) }
        // Passing false keeps the listener, which lets a later getOrderStatus call run again,
        // since getOrderStatus returns early when listener is null.
        if (clearListener) {
            listener = null
        }
    }

    /**
     * 支付成功回调
     */
    fun callBackSuccess(successMsg: String) {
        if (orderStatusRunning.get()) {
            return
        }
        listener?.run { onSuccess(successMsg) }
        // Clearing the listener makes any later result callback a no-op and stops getOrderStatus
        // from starting another query.
        listener = null
        unregisterLifecycleCallbacks()
    }

    /**
     * 通过 orderId 反查订单状态
     */
    fun getOrderStatus(orderInfo: OrderInfoBean?, channelName: String?, config: QueryConfig?) {
        if (orderStatusRunning.get()) {
            AllPayLogger.warn("PayModule getOrderStatus is running do nothing...")
            return
        }

        // A null listener means a result was already delivered, so no query is started.
        listener ?: run {
            AllPayLogger.warn("PayModule listener empty maybe has result ")
            return
        }

        // Without an explicit order, the first order in componentData is used; a null or empty
        // list reports ORDER_QUERY_EMPTY and returns from getOrderStatus.
        val orderInfoBean = orderInfo
            ?: ((this.componentData?.orders).run {
                if (this == null || this.isEmpty()) {
                    AllPayLogger.warn("PayModule order null callback failed")
                    orderStatusRunning.set(false)
                    callbackFailed(PayErrorTypes.ORDER_QUERY_EMPTY.errorCode, PayErrorTypes.ORDER_QUERY_EMPTY.errorMsg)
                    return
                }
                this[0]
            })

        orderStatusRunning.set(true)
        loading = PayLoading(mActivity)
        loading?.showLoading(mActivity.getString(R.string.all_pay_get_order_status_ing), false)

        // Without config the query runs 3 attempts with no initial delay, spaced 3000 ms apart.
        val queryTimes = config?.retryCount ?: 3
        val firstQueryDelayMillisecond = config?.firstQueryDelayMillisecond ?: 0L
        val interval = config?.intervalMillisecond ?: 3000L

        CheckOrderStatusHelper(WeakReference(mActivity))
            .checkOrderStatus(channelName, firstQueryDelayMillisecond,
                queryTimes,
                orderInfoBean.businessType,
                interval,
                orderInfoBean.orderId,
                orderInfoBean.guid,
                {
                    // The flag must be cleared before callBackSuccess, which otherwise sees a
                    // running query and returns without notifying.
                    orderStatusRunning.set(false)
                    loading?.hideLoading()
                    callBackSuccess("SUCCESS")
                }, { code, msg ->
                    orderStatusRunning.set(false)
                    loading?.hideLoading()
                    // false keeps the listener so the caller can start another query after a
                    // failed poll.
                    callbackFailed(code, msg, false)
                })
    }

    val channel: String?
        get() = componentData?.channel
}
