package com.cytavel.userbundle.business.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.userbundle.utils.isLogin

/**
 * Runs [afterLogin] now when a user is logged in; otherwise opens the login screen and runs it
 * once that login succeeds.
 */
fun startLogin(context: Context, afterLogin: () -> Unit) {
    if (isLogin()) {
        afterLogin()
        return
    }
    val broadcastManager = LocalBroadcastManager.getInstance(context.applicationContext)
    broadcastManager.registerReceiver(object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            broadcastManager.unregisterReceiver(this)
            afterLogin()
        }
    }, IntentFilter(UserLoginHelper.ACTION_LOGIN))
    LoginActivity.start(context)
}
