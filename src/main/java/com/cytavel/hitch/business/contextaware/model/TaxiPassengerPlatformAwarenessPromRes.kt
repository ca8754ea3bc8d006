package com.cytavel.hitch.business.contextaware.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * The promotion the context-aware card shows for the taxi business: its text and picture, where it leads, the
 * discount kind and how many users it reached.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TaxiPassengerPlatformAwarenessPromRes : Serializable {
    var promoText: String? = null
    var imageUrl: String? = null
    var jumpUrl: String? = null
    var discountType: String? = null
    var promoPerceptionCount: Int = 0
}
