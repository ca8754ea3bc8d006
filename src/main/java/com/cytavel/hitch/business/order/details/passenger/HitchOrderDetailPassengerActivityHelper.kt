package com.cytavel.hitch.business.order.details.passenger

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.core.UriResult
import kotlinx.coroutines.launch

/**
 * Opens the passenger's order where it stands: while it waits for a driver the matching page,
 * while the passenger has to confirm and pay the confirm page, otherwise the order detail page.
 * An unknown status is read from the server first. It also answers the route
 * `/hitch/order/detail?orderGuid=..&status=..&source=..`.
 */
class HitchOrderDetailPassengerActivityHelper : UriHandler() {

    override fun shouldHandle(request: UriRequest): Boolean =
        !request.uri.getQueryParameter(KEY_ORDER_GUID).isNullOrEmpty()

    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        val uri = request.uri
        val guid = uri.getQueryParameter(KEY_ORDER_GUID) ?: ""
        val status = uri.getQueryParameter(KEY_STATUS)?.toIntOrNull()
        val source = uri.getQueryParameter(KEY_SOURCE)?.toIntOrNull() ?: 0
        openOrderDetail(request.context, guid, status, source)
        callback.onComplete(UriResult.CODE_SUCCESS)
    }

    companion object {
        const val PATH = "/hitch/order/detail"
        const val KEY_ORDER_GUID = "orderGuid"
        const val KEY_STATUS = "status"
        const val KEY_SOURCE = "source"

        /** Passed to the detail pages as "after_from". */
        const val EXTRA_ORDER_GUID = "order_guid"
        const val EXTRA_ORDER_STATUS = "order_status"
        const val EXTRA_AFTER_FROM = "after_from"

        /** Opens the order [orderGuid]; a null status is looked up first. */
        @JvmStatic
        @JvmOverloads
        fun openOrderDetail(context: Context, orderGuid: String, status: Int? = null, source: Int = 0) {
            if (TextUtils.isEmpty(orderGuid)) return
            if (status == null) {
                CoroutineSupport().launch {
                    val response = HitchPassengerRepo.getPassengerOrderDetail(orderGuid)
                    val known = response.data?.takeIf { response.isSuccess }?.status ?: return@launch
                    route(context, orderGuid, known, source)
                }
            } else {
                route(context, orderGuid, status, source)
            }
        }

        /** Opens the order the server just sent. */
        @JvmStatic
        fun openOrderDetail(context: Context, detail: PassengerOrderDetail) {
            openOrderDetail(context, detail.orderGuid, detail.status)
        }

        private fun route(context: Context, orderGuid: String, status: Int, source: Int) {
            when (status) {
                10 -> CoroutineSupport().launch { HitchMatchPaxManager.startMatch(context, orderGuid, source) }
                20 -> start(context, HitchOrderDetailPassengerConfirmActivity::class.java, orderGuid, status, source)
                else -> start(context, HitchOrderDetailPassengerActivity::class.java, orderGuid, status, source)
            }
        }

        private fun start(context: Context, page: Class<*>, orderGuid: String, status: Int, source: Int) {
            val intent = Intent(context, page)
                .putExtra(EXTRA_ORDER_GUID, orderGuid)
                .putExtra(EXTRA_ORDER_STATUS, status)
                .putExtra(EXTRA_AFTER_FROM, source)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
