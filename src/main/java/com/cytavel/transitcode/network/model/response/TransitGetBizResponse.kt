/*
 * Carries the single authBizData string read from a JSON response; any extra response fields are
 * ignored.
 */
package com.cytavel.transitcode.network.model.response

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class TransitGetBizResponse(
    var authBizData: String = ""
) : Serializable
