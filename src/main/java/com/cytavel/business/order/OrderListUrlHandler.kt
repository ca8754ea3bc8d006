/*
 * Handles every router request sent to it by opening the order list screen. It takes the business
 * type, order status and new-order flag either from a Bundle attached to the request or, when none
 * is attached, from the URI query. Every intercepted URL is reported to analytics first. If
 * handling throws, it opens the all-orders list with the new-order flag set to "1", reports the
 * error, and then completes the callback with 200.
 */
package com.cytavel.business.order

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.business.order.utils.parseIntOrNull
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.cytavel.user.service.services.orderlist.OrderStatus

class OrderListUrlHandler : HelloUriHandler() {
    /**
     * A null or blank key returns the default without touching the URI; a failure while reading is
     * reported and also yields the default.
     */
    private fun getParamOrDefault(uri: Uri, key: String?, defaultValue: String): String {
        if (key == null || key.isBlank()) {
            return defaultValue
        }

        try {
            val value = uri.getQueryParameter(key)
            return value ?: defaultValue
        } catch (e: Exception) {
            HiUBT.getInstance().track(
                CustomUbtEvent("get_url_param_error", "platform_error")
                    .putBusinessInfo("key", key)
                    .putBusinessInfo("msg", e.message)
            )
        }

        return defaultValue
    }

    override fun shouldHandle(request: HelloUriRequest): Boolean {
        return true
    }

    private fun handleQueryParams(uri: Uri, request: HelloUriRequest) {
        // A missing or non-numeric bizType becomes -1, for example "bizType=abc" makes toInt
        // throw, which gives null and then -1.
        val businessType = try {
            uri.getQueryParameter("bizType")?.toInt()
        } catch (e: Exception) {
            null
        } ?: -1

        val orderStatus = getParamOrDefault(uri, "orderStatus", OrderStatus.ALL_ORDER.key)
        val newOrder = getParamOrDefault(uri, "newOrder", "")

        startActivity(request.context, businessType, orderStatus, newOrder)
    }

    private fun reportInterceptedUrl(url: String?) {
        HiUBT.getInstance().track(
            CustomUbtEvent("intercept_url", "platform")
                .putBusinessInfo("url", url ?: "")
        )
    }

    private fun reportError(name: String, e: Exception) {
        val event = CustomUbtEvent(name, "platform_error")
            .putBusinessInfo("msg", e.message)
        HiUBT.getInstance().track(event)
    }

    private fun handleRequest(request: HelloUriRequest) {
        val uri = request.uri
        reportInterceptedUrl(uri.toString())

        // The Bundle comes from the request field under the router's intent-extra key; when
        // present it takes priority over the query string.
        val extra = request.getField(Bundle::class.java, "com.sankuai.waimai.router.activity.intent_extra")

        if (extra != null) {
            // Any bizType value is turned into text first, so both Int and String values are
            // accepted; anything that does not parse gives -1.
            val businessType = parseIntOrNull(extra.get("bizType")?.toString()) ?: -1
            val orderStatus = extra.getString("orderStatus",
                OrderStatus.ALL_ORDER.key)
            val newOrder = extra.get("newOrder")?.toString() ?: ""

            startActivity(request.context, businessType, orderStatus, newOrder)
        } else {
            handleQueryParams(uri, request)
        }
    }

    private fun startActivity(
        context: Context?,
        businessType: Int,
        orderStatus: String,
        newOrder: String?
    ) {
        // With no context there is nothing to start from, so the request is dropped silently.
        context ?: return

        val intent = Intent(context, OrderListActivity::class.java).apply {
            putExtra("bizType", businessType)
            putExtra("orderStatus", orderStatus)
            // An empty newOrder is left out, so the receiving activity sees no "newOrder" extra at
            // all rather than an empty string.
            if (!TextUtils.isEmpty(newOrder)) {
                putExtra("newOrder", newOrder)
            }
        }

        context.startActivity(intent)
    }

    /**
     * The fallback launch in the catch block uses the all-orders type and key with newOrder "1",
     * so a malformed request still opens a list.
     */
    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        try {
            handleRequest(request)
        } catch (e: Exception) {
            e.printStackTrace()
            startActivity(
                request.context,
                OrderStatus.ALL_ORDER.type,
                OrderStatus.ALL_ORDER.key,
                "1"
            )
            reportError("handler_url_order_list", e)
        }

        callback.onComplete(200)
    }
}
