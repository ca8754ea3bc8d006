/*
 * Carries voice text and order id; unknown JSON fields are ignored.
 */
package com.cytavel.freight.receiver.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class FreightVoiceEntity(
        var voiceText: String = "",
        var passengerOrderId: String = ""
)
