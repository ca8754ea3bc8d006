/*
 * Turns the cross-city list of seen orders into a JSON string with JsonUtils and returns exactly
 * what JsonUtils yields.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.publicbundle.utils.JsonUtils

internal suspend fun HitchDriverSuccessPresenterImplV1.seenOrderListJsonForCrossCity(localList: ArrayList<DriverOrderSee>): String? {
    return JsonUtils.toJson(localList)
}
