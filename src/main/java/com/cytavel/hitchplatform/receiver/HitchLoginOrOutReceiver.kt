package com.cytavel.hitchplatform.receiver

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import java.lang.ref.WeakReference

/**
 * The login/logout receiver of a hitch page. With a listener it tells the listener; without one,
 * a logout closes the page it was registered with (at once, or on its next resume when the
 * logout came while the page was in the background).
 */
class HitchLoginOrOutReceiver : LoginOrOutReceiver() {

    private var page: WeakReference<Activity>? = null
    private var listener: OnLoginOrOutListener? = null
    private var logoutPending = false

    override fun setOnLoginOrOutListener(listener: OnLoginOrOutListener?) {
        super.setOnLoginOrOutListener(listener)
        this.listener = listener
    }

    fun register(context: Context) {
        if (context is Activity) page = WeakReference(context)
        val filter = IntentFilter().apply {
            addAction(ACTION_LOGIN)
            addAction(ACTION_LOGOUT)
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter)
    }

    fun unregister(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        page = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (listener != null) {
            super.onReceive(context, intent)
            return
        }
        if (intent.action == ACTION_LOGOUT) {
            if (isPageResumed()) closePage() else logoutPending = true
        }
    }

    /** The page came to the front: a logout that came meanwhile closes it now. */
    fun onPageResume() {
        if (logoutPending) {
            logoutPending = false
            closePage()
        }
    }

    private fun isPageResumed(): Boolean =
        (page?.get() as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true

    private fun closePage() {
        page?.get()?.takeIf { !it.isFinishing }?.finish()
    }
}
