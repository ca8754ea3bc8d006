package com.teldatro.cti.receiver

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.blankj.utilcode.util.Utils
import com.sankuai.waimai.router.service.ServiceLoader
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.CTILogUtils
import com.teldatro.cti.utils.Constant
import com.teldatro.cti.utils.JsonUtils

/**
 * CTI events the server pushes over the long-lived TCP connection: the socket kit passes each push on as the
 * action_tcp_notify broadcast (a code and a body); pushes whose code an [ICTITcpCode] names carry an event as their
 * body, which goes to the listener (the center).
 */
object TCPEventReceiver : BroadcastReceiver(), ICTIEventReceiver {

    const val ACTION_TCP_NOTIFY = "com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify"
    const val EXTRA_NOTIFY_CODE = "com.cheyaoshi.cksocketkit.socketmanager.notifyCode"
    const val EXTRA_NOTIFY_BODY = "com.cheyaoshi.cksocketkit.socketmanager.notifyBody"

    /** The application it listens on. */
    @Volatile
    private var registeredOn: Context? = null

    @Volatile
    private var listener: ((CTIEvent) -> Unit)? = null

    /** The push codes that carry CTI events, from the registered [ICTITcpCode]s. */
    private val tcpCodes: Set<Int> by lazy {
        val codes = ServiceLoader.load(ICTITcpCode::class.java).getAll<ICTITcpCode>()
        val added = HashSet<Int>()
        codes.forEach { added.addAll(it.addTcpCodes()) }
        codes.forEach { added.removeAll(it.removeTcpCodes()) }
        added
    }

    /** Starts listening to the pushes (once for an application). */
    @Synchronized
    fun start(application: Application?) {
        val context: Context = application ?: Utils.getApp() ?: return
        if (registeredOn === context) return
        registeredOn = context
        val filter = IntentFilter(ACTION_TCP_NOTIFY)
        if (Build.VERSION.SDK_INT >= 33) {
            // the socket kit sends the broadcast to this app only
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter, context.packageName + ".cknetworking.permission.tcpreceiver", null)
        }
    }

    override fun setEventListener(listener: ((CTIEvent) -> Unit)?) {
        this.listener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != ACTION_TCP_NOTIFY) return
        val code = intent.getStringExtra(EXTRA_NOTIFY_CODE)?.toIntOrNull() ?: return
        if (code !in tcpCodes) return
        val body = intent.getStringExtra(EXTRA_NOTIFY_BODY)
        if (body.isNullOrEmpty()) return
        val event = JsonUtils.parseObject(body, CTIEvent::class.java)
        if (event == null) {
            CTILogUtils.log("TCPEventReceiver", "push $code is no CTI event: $body")
            return
        }
        if (event.fromType.isNullOrEmpty()) {
            event.fromType = Constant.CTIClientType.CTIClientTypeCloud.type
        }
        listener?.invoke(event)
    }
}
