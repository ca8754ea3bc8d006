package com.cytavel.map.sctx.passenger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.vehiclemap.util.getAppContext

/**
 * Watches the passenger's order for the end of the trip: when the order's status becomes FINISH
 * or CANCEL (or the app broadcasts [ACTION_ORDER_END]), the passenger map stops.
 */
class HLSCTXPaxObserver {
    private var registered = false
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            HLSCTXPassengerManager.pause()
        }
    }

    fun register() {
        if (registered) return
        registered = true
        LocalBroadcastManager.getInstance(getAppContext()).registerReceiver(receiver, IntentFilter(ACTION_ORDER_END))
    }

    fun unregister() {
        if (!registered) return
        registered = false
        LocalBroadcastManager.getInstance(getAppContext()).unregisterReceiver(receiver)
    }

    fun updateOrder(order: HLSCTXPaxOrderEntity) {
        val status = order.paxOrderInfo?.orderStatus
        if (status == "FINISH" || status == "CANCEL") {
            HLSCTXPassengerManager.pause()
        }
    }

    companion object {
        const val ACTION_ORDER_END = "com.cytavel.map.sctx.pax.ORDER_END"
    }
}
