package com.cytavel.bundlelibrary.phWeb

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.bundlelibrary.util.BroadcastUtils
import org.greenrobot.eventbus.EventBus

/**
 * Passes what H5 pages post to the app (the web container's [ACTION_COMMON_POST] broadcast) on to
 * the app's EventBus as a [CommonPostEvent]. A module registers it while it runs.
 */
class WebContainerReceiver : BroadcastReceiver() {

    private var registered = false

    fun register(context: Context) {
        if (registered) return
        BroadcastUtils.registerAction(context, this, ACTION_COMMON_POST)
        registered = true
    }

    fun unregister(context: Context) {
        if (!registered) return
        BroadcastUtils.unregister(context, this)
        registered = false
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != ACTION_COMMON_POST) return
        EventBus.getDefault().post(CommonPostEvent(intent.getStringExtra(EXTRA_DATA)))
    }

    companion object {
        const val ACTION_COMMON_POST = "com.cytavel.bundlelibrary.phWeb.action_common_post"
        const val EXTRA_DATA = "data"

        /** Posts [data] from a page to the app. */
        @JvmStatic
        fun post(context: Context, data: String?) {
            context.sendBroadcast(Intent(ACTION_COMMON_POST).setPackage(context.packageName).putExtra(EXTRA_DATA, data))
        }
    }
}
