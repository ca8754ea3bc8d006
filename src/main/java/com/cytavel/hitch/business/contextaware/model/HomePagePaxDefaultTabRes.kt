package com.cytavel.hitch.business.contextaware.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The tab the card opens on for this user: 0 hitch, 1 taxi, anything else keeps the current one. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HomePagePaxDefaultTabRes : Serializable {
    var defaultCheckTab: Int? = null
}
