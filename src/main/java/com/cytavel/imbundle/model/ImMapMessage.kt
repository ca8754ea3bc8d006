package com.cytavel.imbundle.model

import java.io.Serializable

/** A place sent in a chat. */
class ImMapMessage : Serializable {
    var lat: Double = 0.0
    var lon: Double = 0.0
    var shortAddress: String = ""
    var longAddress: String = ""
    var content: String? = null
    var tips: String? = null
    var startPlanStartTime: String? = null
    var endPlanStartTime: String? = null
}
