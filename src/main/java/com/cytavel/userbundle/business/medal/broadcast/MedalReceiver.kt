package com.cytavel.userbundle.business.medal.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.userbundle.business.login.UserLoginHelper

/**
 * Medal pages belong to the signed-in user: a logout closes them ([onLogout]).
 */
class MedalReceiver(private val onLogout: () -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == UserLoginHelper.ACTION_LOGOUT) onLogout()
    }

    fun registerReceiver(context: Context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, IntentFilter(UserLoginHelper.ACTION_LOGOUT))
    }

    fun unregisterReceiver(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
    }
}
