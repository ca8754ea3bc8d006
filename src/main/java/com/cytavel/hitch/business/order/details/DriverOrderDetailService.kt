package com.cytavel.hitch.business.order.details

import androidx.fragment.app.Fragment

/**
 * Which page shows a driver's order: 1 before the driver took it (the pre-order page), 2 after
 * (the trip page). The module registers the fragments at start.
 */
object DriverOrderDetailService {

    private val pages = HashMap<Int, Class<out Fragment>>()

    @JvmStatic
    fun register(type: Int, page: Class<out Fragment>) {
        pages[type] = page
    }

    /** A new fragment of [type], or null when none is registered. */
    @JvmStatic
    fun create(type: Int): Fragment? = pages[type]?.newInstance()
}
