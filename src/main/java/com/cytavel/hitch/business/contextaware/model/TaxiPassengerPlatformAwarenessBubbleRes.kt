package com.cytavel.hitch.business.contextaware.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * The map bubble over the start of the taxi business: a text (with {count} where the number goes, coloured) and
 * the number of drivers or passengers near; [greyResult] the experiment group the text came from.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TaxiPassengerPlatformAwarenessBubbleRes : Serializable {
    var awarenessText: String? = null
    var awarenessCount: Int = 0
    var greyResult: String? = null
}
