/*
 * Immutable request for the uncompleted order list; journeyTypeList defaults to the single string
 * "2".
 */
package com.cytavel.freight.net.model.request

import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.deliver.driver.uncompletedOrderList")
data class InProgressOrderListReq(
        val userNewId:Number,
        val journeyTypeList:List<String> = listOf("2")
)
