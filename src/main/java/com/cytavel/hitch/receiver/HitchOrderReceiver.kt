package com.cytavel.hitch.receiver

import android.app.Application
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.event.HitchPassengerFreeOrderTcpEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import com.cytavel.hitch.event.OrderSponsorBlameTcpEvent
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Turns the hitch order pushes of the TCP channel into the hitch events: a driver order change
 * (code [CODE_DRIVER_ORDER], the driver order as body), a passenger order change
 * ([CODE_PASSENGER_ORDER]), a blame after a cancel ([CODE_SPONSOR_BLAME], {"orderGuid":..}) and a
 * free-order result ([CODE_FREE_ORDER], the tips as body) and a package order change ([CODE_PACKAGE_ORDER],
 * {"orderGuid":..}, on [HitchTcp]'s flow). Other codes are left to other receivers.
 */
object HitchOrderReceiver : BaseReceiver() {

    const val CODE_DRIVER_ORDER = 6001
    const val CODE_PASSENGER_ORDER = 6002
    const val CODE_SPONSOR_BLAME = 6003
    const val CODE_FREE_ORDER = 6004
    const val CODE_PACKAGE_ORDER = 6005

    private const val ACTION_TCP_NOTIFY = "com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify"
    private const val EXTRA_CODE = "com.cheyaoshi.cksocketkit.socketmanager.notifyCode"
    private const val EXTRA_BODY = "com.cheyaoshi.cksocketkit.socketmanager.notifyBody"

    fun register(context: Application) {
        BroadcastUtils.registerAction(context, this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != ACTION_TCP_NOTIFY) return
        val code = intent.getStringExtra(EXTRA_CODE)?.toIntOrNull() ?: return
        val body = intent.getStringExtra(EXTRA_BODY) ?: ""
        val event: Any? = when (code) {
            CODE_DRIVER_ORDER -> JsonUtils.fromJson(body, DriverOrderDetail::class.java)?.let { OrderDriverTcpEvent(it) }
            CODE_PASSENGER_ORDER -> JsonUtils.fromJson(body, PassengerOrderDetail::class.java)?.let { OrderPassengerTcpEvent(it) }
            CODE_SPONSOR_BLAME -> try {
                JSONObject(body).optString("orderGuid").takeIf { it.isNotEmpty() }?.let { OrderSponsorBlameTcpEvent(it) }
            } catch (e: Exception) {
                null
            }
            CODE_FREE_ORDER -> HitchPassengerFreeOrderTcpEvent(JsonUtils.fromJson(body, PassengerOrderTip.FreeOrderTipsInfo::class.java))
            CODE_PACKAGE_ORDER -> {
                val orderGuid = try {
                    JSONObject(body).optString("orderGuid")
                } catch (e: Exception) {
                    ""
                }
                if (orderGuid.isNotEmpty()) HitchTcp.emitPackageOrder(orderGuid)
                return
            }
            else -> return
        }
        if (event == null) {
            Logger.info("HitchOrderReceiver", "unreadable push $code: $body")
            return
        }
        EventBus.getDefault().post(event)
    }
}
