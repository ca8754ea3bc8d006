package com.cytavel.map.ubt.event

/** A map usage event reported as the point [pointId] of category [categoryId]. */
class HLMapCustomEvent(val pointId: String, val categoryId: String) : HLMapEvent()
