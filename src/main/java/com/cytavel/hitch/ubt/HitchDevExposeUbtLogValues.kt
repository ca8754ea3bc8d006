package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchExposeEvent

/**
 * Developer expose events (technical events, not user actions).
 * Each id is the constant name in lower case without its kind prefix.
 */
object HitchDevExposeUbtLogValues {
    @JvmField val CLICK_AMAP_REGEOCODE_ERROR = HitchExposeEvent(eventId = "amap_regeocode_error")
    @JvmField val PAX_COMMON_ADDRESS_EXPOSE = HitchExposeEvent(eventId = "pax_common_address_expose")
}
