package com.cytavel.hitch.business.match.route

/** The page that shows the route choice over its map. */
interface IHitchMatchDriverRouteSelect {
    /** Moves the map to the driver's position. */
    fun locate()
}
