package com.cytavel.hitch.business.main.driver.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the driver's city list: 1 the recommended cities (hotList), 2 the whole country,
 * 3 one city; letter is the index letter the row belongs to.
 */
class HitchCityEntity(
    val type: Int,
    val hotList: List<HitchDriverMainAddress>? = null,
    val address: HitchDriverMainAddress? = null,
    val letter: String = ""
) : MultiItemEntity {
    override fun getItemType(): Int = type
}
