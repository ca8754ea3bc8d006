/*
 * Carries a pre-cancel popup title and its item rows, where each row is a list of RiskPopupText;
 * popItems is null when absent.
 */
package com.cytavel.hitch.business.model.cancel.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverPreCancelOrderInfo(
    var popTitle: String = "",
    var popItems: List<List<RiskPopupText>>? = null
) : Serializable
