package com.cytavel.hitch.receiver

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The hitch pushes that pages collect as flows rather than as events: a package (pooled) order changed — the
 * passenger order it concerns ([HitchOrderReceiver] emits them).
 */
object HitchTcp {

    private val packageOrderFlow = MutableSharedFlow<String>(extraBufferCapacity = 8)

    /** The guid of each passenger order of a package whose state changed. */
    fun getPackageOrderFlow(): SharedFlow<String> = packageOrderFlow.asSharedFlow()

    internal fun emitPackageOrder(orderGuid: String) {
        packageOrderFlow.tryEmit(orderGuid)
    }
}
