package com.cytavel.vehicle.ext

import androidx.lifecycle.LifecycleOwner
import com.cytavel.ITcpReceiver
import com.cytavel.bindReceiver
import org.json.JSONObject

/**
 * Runs [block] when a pushed message with [code] arrives for the order [orderGuid] (its "orderGuid" field),
 * while this owner lives.
 */
fun LifecycleOwner.tcp(code: Int, orderGuid: String, block: () -> Unit) {
    bindReceiver(code, object : ITcpReceiver<String> {
        override fun receive(result: String?) {
            val guid = try {
                JSONObject(result ?: return).optString("orderGuid")
            } catch (e: org.json.JSONException) {
                return
            }
            if (guid == orderGuid) block()
        }
    })
}
