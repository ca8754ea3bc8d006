package com.cytavel.advertbundle.interact

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.publicbundle.utils.JsonUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * The adverts pushed over the TCP channel (notification code [NOTIFY_CODE_ADVERT], body a [MsgContentModel]):
 * a non-blocking event goes at once to the page registered for it; a blocking one waits until the page triggers it.
 */
class TCPCenter private constructor(context: Context) {

    /** A page registered for its adverts. */
    interface IOnTCPCenterCallback {
        fun onEvent(model: MsgContentModel)
    }

    private val callbacks = ConcurrentHashMap<String, IOnTCPCenterCallback>()
    private val pending = ConcurrentHashMap<String, MutableMap<String, MsgContentModel>>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.getStringExtra(EXTRA_NOTIFY_CODE) != NOTIFY_CODE_ADVERT) return
            val model = JsonUtils.fromJson(intent.getStringExtra(EXTRA_NOTIFY_BODY), MsgContentModel::class.java) ?: return
            dispatch(model)
        }
    }

    init {
        val filter = IntentFilter(ACTION_TCP_NOTIFY)
        val app = context.applicationContext ?: context
        @SuppressLint("UnspecifiedRegisterReceiverFlag")
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            app.registerReceiver(receiver, filter, app.packageName + ".cknetworking.permission.tcpreceiver", null)
        }
    }

    /** Hands [model] to its page, or keeps it (blocking events, or no page registered yet). */
    fun dispatch(model: MsgContentModel) {
        val pageId = model.pageId ?: return
        val callback = callbacks[pageId]
        if (!model.block && callback != null) {
            callback.onEvent(model)
        } else {
            pending.getOrPut(pageId) { ConcurrentHashMap() }[model.eventType ?: ""] = model
        }
    }

    fun register(pageId: String, callback: IOnTCPCenterCallback) {
        callbacks[pageId] = callback
    }

    fun unregister(pageId: String) {
        callbacks.remove(pageId)
    }

    /** Takes the kept event of [eventType] for [pageId] (once). */
    fun getEvent(pageId: String, eventType: String): MsgContentModel? = pending[pageId]?.remove(eventType)

    companion object {
        const val ACTION_TCP_NOTIFY = "com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify"
        const val EXTRA_NOTIFY_CODE = "com.cheyaoshi.cksocketkit.socketmanager.notifyCode"
        const val EXTRA_NOTIFY_BODY = "com.cheyaoshi.cksocketkit.socketmanager.notifyBody"
        const val NOTIFY_CODE_ADVERT = "7001"

        @Volatile
        private var instance: TCPCenter? = null

        @JvmStatic
        fun getInstance(context: Context): TCPCenter =
            instance ?: synchronized(this) { instance ?: TCPCenter(context).also { instance = it } }
    }
}
