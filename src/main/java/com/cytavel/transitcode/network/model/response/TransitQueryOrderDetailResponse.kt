/*
 * Holds one order's detail as plain strings, prices and amounts included, each defaulting to
 * empty, so a missing JSON key reads as blank.
 */
package com.cytavel.transitcode.network.model.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class TransitQueryOrderDetailResponse(
    var orderNo: String = "",
    var tradeNo: String = "",
    var payPrice: String = "",
    var cardType: String = "",
    var tradeTime: String = "",
    var cardName: String = "",
    var promotionAmount: String = "",
    var cashBackAmount: String = ""
)
