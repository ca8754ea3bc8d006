package com.cytavel.hitch.business.model.model.api

import java.io.Serializable

/** The commute times of a common route ("HH:mm"); null when not set. */
class CommuterAssistant : Serializable {
    var toHomeDate: String? = null
    var toWorkDate: String? = null
}
