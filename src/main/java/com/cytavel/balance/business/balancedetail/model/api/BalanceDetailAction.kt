/*
 * Request for the balance detail call, carrying the current area codes.
 */
package com.cytavel.balance.business.balancedetail.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.getBalanceDetail")
internal class BalanceDetailAction : BaseApiModel(){

    val adCode: String?

    val cityCode: String?

    init {
        // Both codes are read once, at construction, so an instance goes stale if the location
        // changes.
        adCode = LocationManager.getInstance().getCurrentAdCode()
        cityCode = LocationManager.getInstance().getCurrentCityCode()
    }
}
