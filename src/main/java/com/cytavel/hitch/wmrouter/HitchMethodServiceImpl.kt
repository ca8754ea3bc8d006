/*
 * Serves hitch requests from other modules: it reads the first market announcement, pays an order,
 * removes one homepage message and loads the driver audit state in the background. hitchPayment
 * first tries a password-free payment and falls back to the manual payment screen when needed. It
 * turns a payment flow into one suspending result: the flow runs in the activity's lifecycle
 * scope, and each outcome is sent to a one-slot channel whose first value the function returns.
 * getMarketInfo suspends on a network call, while the other two methods pass their work on and
 * return at once.
 */
package com.cytavel.hitch.wmrouter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.common.model.api.MainMarketInfoRequest
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.flutter.pay.FlutterPayHelper
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.hitch.services.IHitchMethodService
import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.vehicle.aac.Resource
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class HitchMethodServiceImpl : IHitchMethodService {

    override suspend fun getMarketInfo(
        businessType: Int,
        entryType: Int,
        type: Int
    ): Triple<String, String, String> {

        val request = MainMarketInfoRequest()
        request.type = type
        // The user GUID is set only when the local user store returns one; otherwise the request
        // keeps its default value.
        DBAccessor.getInstance().getUserAccessor().getUserGuid()?.let { request.userGuid = it }
        request.businessType = businessType
        request.entryType = entryType
        val info = HitchNetClient.getMarketService().getMainPageOperationConfig(request)
            .await()
            .data
        // Only the first announce is read. With no data, an empty list or null fields, each part
        // becomes an empty string, so callers get three empty strings rather than null.
        return Triple<String, String, String>(
            info?.announces?.getOrNull(0)?.announce.orEmpty(),
            info?.announces?.getOrNull(0)?.butDesc.orEmpty(),
            info?.announces?.getOrNull(0)?.jumpUrl.orEmpty()
        )
    }

    override suspend fun hitchPayment(
        activity: FragmentActivity,
        orderGuid: String,
        freePayment: Boolean,
        mainTitle: String,
        subTitle: String
    ): Pair<Int, String> {
        // The one-slot channel hands the collector's outcome back to this suspending call, which
        // returns the first value it receives.
        val result = Channel<Pair<Int, String>>(1)
        // Lazy, so the dialog is built only when freePayment shows or hides it; the user cannot
        // dismiss it by touch or back press.
        val loadingDialog by lazy {
            HMUILoadingDialog.Builder(activity)
                .apply { setMessage(activity.getString(R.string.hitch_free_pay_loading)) }
                .create()
                .apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                }
        }
        FlutterPayHelper.payOrder(
            channelId = 1,
            isIgnorePwd = freePayment,
            payOrderId = orderGuid
        ).onStart {
            // The dialog covers only the password-free attempt; each branch below hides it before
            // it returns a result flow or a manual payment flow.
            if (freePayment)
                loadingDialog
                    .show()
        }.flatMapLatest {
            // A non-success resource skips the status handling and reaches onEach unchanged.
            if (it !is Resource.Success) {
                if (freePayment)
                    loadingDialog
                        .hide()
                flowOf(it)
            }
            else it.data?.run {
                // Routes on freePayStatus: -1 shows a toast and opens manual payment; 1 queries
                // the order again; 2 passes the success on; any other value opens manual payment
                // without a toast.
                when (freePayStatus) {
                    -1 -> {
                        if (freePayment)
                            loadingDialog
                                .hide()
                        HMUIToast.toastFail(activity, "免密支付失败，请手动支付")
                        // Titles from the order info are used when they are non-empty; otherwise
                        // the caller's mainTitle and subTitle are used.
                        FlutterPayHelper.pay(
                            activity = activity,
                            paymentOrderInfo = this,
                            mainTitle = payMainTitle.takeUnless { title -> title.isNullOrEmpty() } ?: mainTitle,
                            subtitle = paySubTitle.takeUnless { title -> title.isNullOrEmpty() } ?: subTitle
                        )
                    }
                    1 -> {
                        // Query the order again and fall back to manual payment unless it reports status 2
                        FlutterPayHelper.prePayOrderInfo(orderGuid).flatMapLatest { prePayInfo ->
                            if (freePayment)
                                loadingDialog
                                    .hide()
                            // Example: status 1 and a second query reporting 2 lets the original
                            // success through, so the caller gets code 0. Any other answer opens
                            // manual payment with the newly queried order info.
                            if (prePayInfo.freePayStatus == 2) flowOf(it)
                            else {
                                HMUIToast.toastFail(activity, "免密支付失败，请手动支付")
                                FlutterPayHelper.pay(
                                    activity = activity,
                                    paymentOrderInfo = prePayInfo,
                                    mainTitle = payMainTitle.takeUnless { title -> title.isNullOrEmpty() } ?: mainTitle,
                                    subtitle = paySubTitle.takeUnless { title -> title.isNullOrEmpty() } ?: subTitle
                                )
                            }
                        }
                    }
                    2 -> {
                        if (freePayment)
                            loadingDialog
                                .hide()
                        flowOf(it)
                    }
                    else -> {
                        if (freePayment)
                            loadingDialog
                                .hide()
                        FlutterPayHelper.pay(
                            activity = activity,
                            paymentOrderInfo = this,
                            mainTitle = payMainTitle.takeUnless { title -> title.isNullOrEmpty() } ?: mainTitle,
                            subtitle = paySubTitle.takeUnless { title -> title.isNullOrEmpty() } ?: subTitle
                        )
                    }
                }
            }.run {
                // Without order info the resource is passed on as it is
                if (this == null && freePayment)
                    loadingDialog
                        .hide()
                // A null here means the success carried no order info, so the resource is passed
                // on as it is.
                this ?: flowOf(it)
            }
        }.onEach {
            // Success maps to code 0, and a failure keeps the resource's code. The message falls
            // back to fixed text when it is null, and the failure toast falls back to a string
            // resource when the message is empty.
            if (it is Resource.Success) {
                HMUIToast.toastSuccess(activity, activity.getString(R.string.hitch_pay_success))
                result.send(0 to (it.message ?: "支付成功"))
            } else {
                HMUIToast.toastFail(activity, it.message.takeUnless { value -> value.isNullOrEmpty() } ?: activity.getString(R.string.hitch_pay_fail))
                result.send(it.code to (it.message ?: "支付失败"))
            }
        }.launchIn(
            scope = activity.lifecycleScope
        )
        // Suspends until onEach sends the first outcome.
        return result.receive()
    }

    override fun removeExpressPlatformPaxOrderMessage() {
        // The safe call makes this a no-op when no homepage message queue service is registered.
        HelloRouter.getService(HomepageMessageQueue::class.java)
            ?.removeFromRequestId("ExpressPlatformPaxOrderMessage")

    }

    override fun getDriverAuthState(callback: (DriverAudit) -> Unit) {
        // Fire-and-forget: this returns at once, and the callback is handed to loadDriverAuthState
        // inside the new coroutine.
        CoroutineSupport().launch {
            loadDriverAuthState(callback)
        }
    }
}
