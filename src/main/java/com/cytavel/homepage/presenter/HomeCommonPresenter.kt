/*
 * Provides two static helpers for the home-page coupon pop-up: one sends a click analytics event,
 * and the other requests coupons and reports the result through toasts and optional callbacks.
 * reportCouponClick builds and tracks its event synchronously on the caller's thread.
 * receiveCoupon sends its request on an IO coroutine in the caller's scope and switches to Main
 * for toasts and callbacks. The two helpers share no state.
 */
package com.cytavel.homepage.presenter

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.BulkGetCouponNewRequest
import com.cytavel.homepage.config.reportException
import com.cytavel.homepage.model.AttributionCouponEntity
import com.cytavel.homepage.model.GetCustomReceiveEntity
import com.cytavel.homepage.model.PrizeEntity
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.utils.fillUbtInfo
import com.jingyao.freight.R
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeCommonPresenter {
    companion object {

        fun reportCouponClick(
            context: Context,
            prize: PrizeEntity? = null,
            buttonType: Int,
            attributionCoupon: AttributionCouponEntity?
        ) {
            ClickButtonEvent("platform", "app_home_new", "platform_couponPop").apply {
                // couponCode is added only when the prize code is non-null and non-empty, while
                // guid is always added and falls back to an empty string.
                prize?.prizeCode?.takeIf { it.isNotEmpty() }?.let {
                    putBusinessInfo("couponCode", it)
                }
                putBusinessInfo("buttonType", buttonType)
                putBusinessInfo("guid", attributionCoupon?.guid ?: "")
                // Common info is filled in before tracking, so the tracked event carries it.
                fillUbtInfo(this, context)
                HiUBT.getInstance().track(this)
            }
        }

        fun receiveCoupon(
            context: Context?,
            scope: CoroutineScope?,
            activityCode: String?,
            cityCode: String?,
            adCode: String?,
            packageCode: String? = "",
            prizeCode: String? = "",
            successCallback: ((data: GetCustomReceiveEntity?) -> Unit)? = null,
            failedCallback: ((errCode: Int, errMsg: String) -> Unit)? = null
        ) {
            // With a null scope nothing is launched and neither callback ever fires.
            scope?.launch(Dispatchers.IO){
                try {
                    val apiService = HomePageClient.createService(HomePageService::class.java)

                    val request = BulkGetCouponNewRequest(
                        activityCode, cityCode, adCode, packageCode, prizeCode
                    )
                    val response = apiService.bulkGetCouponNew(request).await()

                    withContext(Dispatchers.Main) {
                        if (response.isSuccess) {
                            // A successful response still counts as a failure when its data has a
                            // non-blank errorTip: that tip is toasted and failedCallback gets the
                            // response code and message. The success toast also needs a non-null
                            // context.
                            if (response.data?.errorTip.isNullOrBlank()) {
                                context?.getString(R.string.homepage_get_coupon_success)?.let {
                                    ToastUtils.showLong(it)
                                }
                                successCallback?.invoke(response.data)
                            } else {
                                ToastUtils.showLong(response.data?.errorTip)
                                failedCallback?.invoke(response.code, response.msg)
                            }
                        } else {
                            failedCallback?.invoke(response.code, response.msg)
                        }
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        failedCallback?.invoke(-1000, "")
                    }
                    reportException("homepage_get_coupon_new_style_request", e)
                }

            }
        }
    }
}
