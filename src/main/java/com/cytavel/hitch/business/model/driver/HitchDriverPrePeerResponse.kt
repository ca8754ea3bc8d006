package com.cytavel.hitch.business.model.driver

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** What to show before the driver peers with a passenger: [dialogType] 0 alone trip, 1 server dialog. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverPrePeerResponse : Serializable {
    var dialogType: Int? = null
    var peerDialogInfo: PeerDialogInfo? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class PeerDialogInfo : Serializable {
        var title: String? = null
        var body: List<String>? = null
    }
}
