package com.cytavel.userbundle.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hears the local broadcast "com.cheyaoshi.mobile.change" sent after the account's mobile number
 * changed; the listener gets whether a new number came with it.
 */
class ChangeMobileReceiver : BroadcastReceiver() {

    private var listener: ((Boolean) -> Unit)? = null

    fun setOnMobileChangeListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_MOBILE_CHANGE) return
        listener?.invoke(!intent.getStringExtra("newMobile").isNullOrEmpty())
    }

    companion object {
        const val ACTION_MOBILE_CHANGE = "com.cheyaoshi.mobile.change"
    }
}
