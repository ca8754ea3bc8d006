package com.cytavel.routerprotocol.service.driverauth.model

import android.app.Activity
import com.carkey.hybrid.BaseHybridService

/**
 * Where a driver-auth method was called from: the H5 bridge service that received the page's call
 * (its page, web view and callback).
 */
class ServiceCallContext(val service: BaseHybridService?) {

    /** The page's activity, or null when the call came without one. */
    val activity: Activity?
        get() = service?.activity
}
