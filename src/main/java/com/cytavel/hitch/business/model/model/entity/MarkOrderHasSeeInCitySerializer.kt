/*
 * Turns the given DriverOrderSee list into a JSON string through JsonUtils, without switching
 * dispatcher.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.publicbundle.utils.JsonUtils

suspend fun serializeSeenOrdersForInCity(localList: ArrayList<DriverOrderSee>): String {
    return JsonUtils.toJson(localList)
}
