/*
 * One element of GetCustomReceiveEntity.prizes, holding a nullable target url and prize code.
 */
package com.cytavel.homepage.model

import java.io.Serializable

data class GetCustomReceivePrizeEntity(
    var targetUrl: String? = null,
    var prizeCode: String? = null
) : Serializable
