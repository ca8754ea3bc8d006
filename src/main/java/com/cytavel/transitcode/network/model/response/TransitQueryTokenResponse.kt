/*
 * Carries a queried token, user id and tokenStatus, which stays 1 when JSON omits it.
 */
package com.cytavel.transitcode.network.model.response

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class TransitQueryTokenResponse(
    var accessToken: String = "",
    var aliPayUserId: String = "",
    var tokenStatus: Int = 1
) : Serializable
