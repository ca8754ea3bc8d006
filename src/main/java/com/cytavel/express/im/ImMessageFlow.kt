package com.cytavel.express.im

import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** The IM messages received while the flow is collected. */
fun imMessageFlow(): Flow<ImMessage> = callbackFlow {
    val listener = object : HitchImMessageListener {
        override fun onReceived(msg: ImMessage) {
            trySend(msg)
        }
    }
    ImManager.addListener(listener)
    awaitClose { ImManager.removeListener(listener) }
}
