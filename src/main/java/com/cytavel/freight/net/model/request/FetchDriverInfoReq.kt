/*
 * Immutable driver-info request: only userNewId is required, journeyType defaults to 2 and every
 * need flag to false.
 */
package com.cytavel.freight.net.model.request

import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.deliver.driver.info")
data class FetchDriverInfoReq(
        val userNewId:String,
        val journeyType:Int = 2,
        val needBalanceInfo:Boolean = false,
        val needVehicleInfo:Boolean = false,
        val needScoreInfo:Boolean = false)
