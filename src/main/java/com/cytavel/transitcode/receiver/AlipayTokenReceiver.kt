package com.cytavel.transitcode.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Hears what happens to the wallet's access token (local broadcasts): it became invalid, so the user must authorise
 * again, or it was renewed.
 */
class AlipayTokenReceiver(private val context: Context?, private val callback: Callback) : BroadcastReceiver() {

    interface Callback {
        fun onTokenInvalid()

        fun onTokenUpdated()
    }

    fun register() {
        val context = context ?: return
        val filter = IntentFilter().apply {
            addAction(ACTION_TOKEN_INVALID)
            addAction(ACTION_TOKEN_UPDATED)
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter)
    }

    fun unregister() {
        val context = context ?: return
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_TOKEN_INVALID -> callback.onTokenInvalid()
            ACTION_TOKEN_UPDATED -> callback.onTokenUpdated()
        }
    }

    companion object {
        const val ACTION_TOKEN_INVALID = "com.cytavel.transitcode.ALIPAY_TOKEN_INVALID"
        const val ACTION_TOKEN_UPDATED = "com.cytavel.transitcode.ALIPAY_TOKEN_UPDATED"
    }
}
