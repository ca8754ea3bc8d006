/*
 * Z-index ranks for AMap markers, bubbles and routes; larger values draw on top, and layers may
 * share a rank, e.g. start, end and vehicle all at 8.
 */
package com.cytavel.mapcommon.ui.config

/**
 * zIndex 优先级-高德
 */
object ZIndexGD {
    const val zTop: Float = 11f

    const val zBubble: Float = 10f

    const val zStartMarker: Float = 8f

    const val zEndMarker: Float = 8f

    const val zRoute: Float = 7f

    const val zRouteBase: Float = 6f

    const val zVehicle: Float = 8f

    const val zPoi: Float = 5f

    const val zGround: Float = 0f

    const val zBelowRoute: Float = -5f
    const val zBelowRouteLow: Float = -6f
    const val zBelowGround: Float = -7f
    const val zMapBase: Float = -9f
    const val zMapLow: Float = -10f
    const val zMapLowest: Float = -11f
}
