/*
 * Bundles Position points for one user; productType defaults to "5" and points to an empty list.
 */
package com.cytavel.freight.net.model.request

import com.cytavel.networking.http.core.ActionValue

@ActionValue("goods.user.reportPosition")
data class ReportPositionRequest(
        val userNewId: String,
        val productType : String = "5",
        val points: List<Position> = listOf()
)
