package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

/** After the driver met the passenger: the scene the next step belongs to (2: setting out for the start). */
class HitchDriverAfterPeerResponse : Serializable {
    var scene: Int = 0
}
