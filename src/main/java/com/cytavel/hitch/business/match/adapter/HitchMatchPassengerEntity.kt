package com.cytavel.hitch.business.match.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo

/**
 * One row of a passenger-side match list (drivers offered to the passenger). The row's view type
 * comes from type; passengerMatchOrderInfo is the driver shown in the row.
 */
class HitchMatchPassengerEntity(
    private val type: Int,
    val passengerMatchOrderInfo: PassengerMatchOrderInfo? = null
) : MultiItemEntity {

    override fun getItemType(): Int = type
}
