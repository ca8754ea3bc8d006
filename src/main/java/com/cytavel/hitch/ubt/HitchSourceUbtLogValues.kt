package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchEvent

/**
 * Source events: where a hitch flow was started from.
 * Each id is the constant name in lower case without its kind prefix.
 */
object HitchSourceUbtLogValues {
    @JvmField val SOURCE_PASSENGER_CREATE_ORDER_FIRST = HitchEvent("passenger_create_order_first")
}
