package com.cytavel.moped.platform.ubt

import com.cytavel.hiubt.event.CustomUbtEvent

/** Analytics of the moped module's Flutter routing. */
object MopedFlutterRouteUbt {

    /** A Flutter page of the moped module was opened (its url and parameters are added to it). */
    @JvmField
    val MOPED_FLUTTER_ROUTER_UBT = CustomUbtEvent("moped_flutter_router", "moped")
}
