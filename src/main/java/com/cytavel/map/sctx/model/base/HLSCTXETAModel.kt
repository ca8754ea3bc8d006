package com.cytavel.map.sctx.model.base

/** What is left of a trip: [distance] meters and [duration] seconds. */
class HLSCTXETAModel {
    var distance: Float = 0f
    var duration: Long = 0L
}
