package com.cytavel.hitch.business.model.details.model.api

import java.io.Serializable

/** A route of a driver's planned routes. */
class RoutePathInfo : Serializable {
    var distance: String? = null
    var duration: String? = null
    var strategy: String? = null
}
