package com.cytavel.transitcode.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Hears the app's login token become invalid (the local broadcast the transit presenters send on code 103) and tells
 * the page, which then acts as on a logout.
 */
class HelloTokenReceiver(private val context: Context?, private val callback: Callback) : BroadcastReceiver() {

    interface Callback {
        fun onLogoutCallback()
    }

    fun register() {
        val context = context ?: return
        LocalBroadcastManager.getInstance(context).registerReceiver(this, IntentFilter(ACTION_LOGIN_TOKEN_INVALID))
    }

    fun unregister() {
        val context = context ?: return
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (ACTION_LOGIN_TOKEN_INVALID == intent.action) {
            callback.onLogoutCallback()
        }
    }

    companion object {
        const val ACTION_LOGIN_TOKEN_INVALID = "com.cytavel.transitcode.LOGIN_TOKEN_INVALID"
    }
}
