package com.cytavel.map.ubt.event

/** A map usage event and the business details sent with it. */
open class HLMapEvent {
    var businessInfo: HashMap<String, String> = HashMap()
}
