package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

/** After the driver met the passenger: the scene the next step belongs to (2: setting out for the start). */
class HitchDriverAfterPeerResponse : Serializable {
    var scene: Int = 0
    /** 1: the driver is asked whether someone rides along ([peerDialogInfo]); 0: nothing to ask. */
    var dialogType: Int = 0
    var peerDialogInfo: com.cytavel.hitch.business.model.driver.HitchDriverPrePeerResponse.PeerDialogInfo? = null
}
