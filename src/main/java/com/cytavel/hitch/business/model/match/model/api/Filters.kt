/*
 * Data class pairing a string type with an integer code.
 */
package com.cytavel.hitch.business.model.match.model.api

data class Filters (
    var type: String = "",
    var code: Int = 0
)
