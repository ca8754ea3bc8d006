package com.cytavel.hitch.business.main.common.model.entity

/** The route pop-up of the driver home: the journey it offers, its text and distances (metres). */
class RouteWindowInfo {
    var journeyId: String = ""
    var text: String? = null
    var distance: String? = null
    var startDistance: String? = null
}
