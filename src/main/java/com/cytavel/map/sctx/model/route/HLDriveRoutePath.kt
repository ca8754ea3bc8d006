/*
 * Mutable route path that holds distance, duration, a strategy label and a list of route steps.
 */
package com.cytavel.map.sctx.model.route

data class HLDriveRoutePath(
    var distance: Float = 0f,
    var duration: Long = 0L,
    var strategy: String = "",
    var steps: ArrayList<HLRouteStep> = arrayListOf()
)
