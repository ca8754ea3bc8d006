/*
 * Holds the access token and user id returned by token generation; Jackson skips unrecognized JSON
 * keys.
 */
package com.cytavel.transitcode.network.model.response

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class TransitGenerateTokenResponse(
    var accessToken: String = "",
    var aliPayUserId: String = ""
) : Serializable
