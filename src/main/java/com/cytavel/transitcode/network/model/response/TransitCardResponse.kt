/*
 * Jackson-mapped, serializable transit-card status with an open flag, a count, an optional card
 * list and an optional product card. Each card carries optional benefit entries, and unknown
 * fields are skipped at the top level.
 */
package com.cytavel.transitcode.network.model.response

import java.io.Serializable
import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class TransitCardResponse(var open: Boolean = false, var count: Int = 0, var cards: ArrayList<CardInfo>? = null, var product: CardInfo? = null) : Serializable {
    /**
     * Every parameter has a default, so a no-argument constructor exists; expiration is 0 when
     * unset.
     */
    data class CardInfo(var name: String? = null, var title: String? = null, var coupon: String? = null, var expiration: Long = 0L, var spuId: String? = null, var benefits: ArrayList<BenefitInfo>? = null) : Serializable
    data class BenefitInfo(var name: String? = null, var remaining: Int = 0, var desc: String? = null) : Serializable
}
