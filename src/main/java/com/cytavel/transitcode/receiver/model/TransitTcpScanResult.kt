/*
 * Holds one scan notification's fields, filled from JSON. Unknown keys are ignored and absent
 * fields stay as empty strings. It is Serializable so it can travel in an Intent extra.
 */
package com.cytavel.transitcode.receiver.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class TransitTcpScanResult(
    var payPrice: String = "",
    var message: String = "",
    var bannerPicUrl: String = "",
    var activityUrl: String = "",
    var cardName: String = "",
    var cardType: String = "",
    var promotionText: String = "",
    var promotionTextHint: String = ""
) : Serializable
