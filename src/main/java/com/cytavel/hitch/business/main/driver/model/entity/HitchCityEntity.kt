package com.cytavel.hitch.business.main.driver.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the driver's city list: 1 the recommended areas ([recommendData]), 2 the whole
 * country, 3 one city ([driverAddress]); [index] is the index letter (section) the row belongs to.
 */
class HitchCityEntity(
    val type: Int,
    val recommendData: List<HitchDriverMainAddress>? = null,
    address: HitchDriverMainAddress? = null,
    groups: String = ""
) : MultiItemEntity {

    val driverAddress: HitchDriverMainAddress? = address

    val index: String = groups

    override fun getItemType(): Int = type
}
