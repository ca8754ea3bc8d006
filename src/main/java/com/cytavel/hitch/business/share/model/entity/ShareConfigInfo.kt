package com.cytavel.hitch.business.share.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * How a trip is shared (action hitch.common.shareConfig): the page ([domain]) and picture, the mini program to open
 * instead where there is one, and, for a trip booked for someone else ([agentCall]), the three titles of the
 * share card.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ShareConfigInfo : Serializable {
    var domain: String = ""
    var originDomain: String = ""
    var picture: String = ""
    var miniProgramId: String = ""
    var miniProgramPath: String = ""
    var agentCall: Boolean = false
    var topTitle: String = ""
    var mainTitle: String = ""
    var subTitle: String = ""
}
