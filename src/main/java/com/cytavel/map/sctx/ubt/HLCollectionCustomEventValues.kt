package com.cytavel.map.sctx.ubt

import com.cytavel.map.ubt.event.HLMapCustomEvent

/** The location telemetry's usage events. */
object HLCollectionCustomEventValues {
    @JvmField val HL_MAP_COLLECTION_START = HLMapCustomEvent("map.collection.start", "map_collection")
    @JvmField val HL_MAP_COLLECTION_EXCEPTION = HLMapCustomEvent("map.collection.exception", "map_collection")
}
