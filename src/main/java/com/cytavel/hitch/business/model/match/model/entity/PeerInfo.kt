package com.cytavel.hitch.business.model.match.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The people travelling with the driver (auto-accept setting). */
@JsonIgnoreProperties(ignoreUnknown = true)
class PeerInfo : Serializable {
    var title: String? = null
    var describeList: List<String>? = null
    var peerStatus: Int = 0
    var peerList: List<String>? = null
}
