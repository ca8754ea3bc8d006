/*
 * Serializable discount record holding a type, amount, title and description; Jackson ignores
 * unknown JSON properties when binding it.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PaxDiscountInfo(
        var discountType: Int = 2,
        var amount: Int = 0,
        var title: String = "",
        var desc: String = ""
) : Serializable
