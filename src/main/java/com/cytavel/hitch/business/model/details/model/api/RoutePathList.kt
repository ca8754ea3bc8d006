package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import java.io.Serializable

/** The route queue of a driver's trip: its stops in the order they are driven, each a point of one passenger order. */
class RoutePathList : ArrayList<RoutePathList.Stop>() {

    /** A pick-up or drop-off [point] of the passenger order [orderGuid]. */
    class Stop(var orderGuid: String? = null, var point: HitchRouteAddr? = null) : Serializable
}
