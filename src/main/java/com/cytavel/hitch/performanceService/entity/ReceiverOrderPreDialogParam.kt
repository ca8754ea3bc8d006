package com.cytavel.hitch.performanceService.entity

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope

/**
 * What the driver's pre-peer confirmation needs: the page, its coroutine scope, the driver's trip and the
 * passenger order, whether it is a pooled order (1) and the peer status already chosen (1 drive to the passenger,
 * 2 the passenger comes).
 */
class ReceiverOrderPreDialogParam(
    val context: Context,
    val coroutine: LifecycleCoroutineScope?,
    val driverGuid: String?,
    val journeyId: String?,
    val isCarPool: Int? = null,
    val peerStatus: Int? = null
)
