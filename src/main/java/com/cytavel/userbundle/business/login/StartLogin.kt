package com.cytavel.userbundle.business.login

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.userbundle.utils.isLogin

/**
 * Runs [afterLogin] now when a user is logged in; otherwise opens the login screen and runs it
 * once that login succeeds. Leaving the login screen without logging in drops [afterLogin].
 */
fun startLogin(context: Context, afterLogin: () -> Unit) {
    if (isLogin()) {
        afterLogin()
        return
    }
    val broadcastManager = LocalBroadcastManager.getInstance(context.applicationContext)
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            broadcastManager.unregisterReceiver(this)
            afterLogin()
        }
    }
    broadcastManager.registerReceiver(receiver, IntentFilter(UserLoginHelper.ACTION_LOGIN))
    val application = context.applicationContext as Application
    application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityDestroyed(activity: Activity) {
            if (activity !is LoginActivity || activity.isChangingConfigurations) return
            application.unregisterActivityLifecycleCallbacks(this)
            // a login that went through has its broadcast on the way; the receiver takes it
            if (!isLogin()) broadcastManager.unregisterReceiver(receiver)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    })
    LoginActivity.start(context)
}
