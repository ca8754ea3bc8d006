/*
 * Wraps a single copy text field parsed from JSON; unrecognized properties are skipped instead of
 * failing.
 */
package com.cytavel.transitcode.network.model.response

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class TransitGuideAdvertResponse(
    var copy: String = ""
) : Serializable
