/*
 * Request for the withdrawal detail call, carrying the current area codes.
 */
package com.cytavel.balance.business.balancedetail.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.withdrawDetail.new")
internal class WithdrawDetailAction : BaseApiModel(){

    val adCode: String?

    val cityCode: String?

    init {
        // Both codes are captured once, at construction, so build a fresh action after the
        // location changes.
        adCode = LocationManager.getInstance().getCurrentAdCode()
        cityCode = LocationManager.getInstance().getCurrentCityCode()
    }
}
