/*
 * Serializable holder for string coordinates, an address and a navigation type defaulting to 1;
 * unknown JSON fields are ignored.
 */
package com.cytavel.freight.map.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class FreightMapNavigationEntity(
    var lat: String = "",
    var lon: String = "",
    var address: String = "",
    var navigationType: Int = 1,
) : Serializable {

}
