package com.cytavel.hitch.business.model.details.model.api

import java.io.Serializable

/** The planned routes of a driver's trip. */
class RoutePathList : Serializable {
    var paths: List<RoutePathInfo>? = null
}
