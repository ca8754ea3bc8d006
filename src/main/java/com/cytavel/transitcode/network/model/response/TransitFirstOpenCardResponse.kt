/*
 * Maps a firstOrder string; firstOpenCard is true only when it equals "1", so null or "0" give
 * false.
 */
package com.cytavel.transitcode.network.model.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class TransitFirstOpenCardResponse {
    var firstOrder: String? = "0"
    val firstOpenCard: Boolean
        get() {
            return firstOrder == "1"
        }
}
