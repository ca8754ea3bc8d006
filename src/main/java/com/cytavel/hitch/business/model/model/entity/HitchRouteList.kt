package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A page of the user's common routes. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchRouteList : Serializable {
    var list: ArrayList<HitchRoute>? = null
}
