package com.cytavel.express.tcp

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The sender's orders the server pushes over the TCP channel (the hitch passenger-order push). */
object ExpressTcpFlow {

    /** Each pushed order while the flow is collected. */
    fun orderDetailFlow(): Flow<PassengerOrderDetail> = callbackFlow {
        val subscriber = OrderSubscriber { trySend(it) }
        EventBus.getDefault().register(subscriber)
        awaitClose { EventBus.getDefault().unregister(subscriber) }
    }

    class OrderSubscriber(private val onOrder: (PassengerOrderDetail) -> Unit) {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEvent(event: OrderPassengerTcpEvent) {
            onOrder(event.getEntity())
        }
    }
}
