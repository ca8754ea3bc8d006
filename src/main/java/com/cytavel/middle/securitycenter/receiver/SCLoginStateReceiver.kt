package com.cytavel.middle.securitycenter.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.util.isLogin

/**
 * Closes a safety page that needs a session when the user signs out (the logout broadcast) or comes back to it
 * signed out.
 */
class SCLoginStateReceiver : BroadcastReceiver() {

    private var activity: Activity? = null

    fun register(activity: Activity) {
        this.activity = activity
        LocalBroadcastManager.getInstance(activity).registerReceiver(this, IntentFilter(ACTION_LOGOUT))
    }

    fun unregister(activity: Activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this)
        this.activity = null
    }

    /** Closes the page when no one is signed in. */
    fun checkLoginState() {
        if (!isLogin()) activity?.finish()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == ACTION_LOGOUT) activity?.finish()
    }

    companion object {
        const val ACTION_LOGOUT = com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver.ACTION_LOGOUT
    }
}
