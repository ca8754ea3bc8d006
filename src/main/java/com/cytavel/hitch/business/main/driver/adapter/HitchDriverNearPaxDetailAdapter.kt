package com.cytavel.hitch.business.main.driver.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.jingyao.freight.R

/** The hot areas of the chosen zone with their passenger orders; the checked area is highlighted. */
class HitchDriverNearPaxDetailAdapter : BaseQuickAdapter<HitchDriverMainAddress, BaseViewHolder>(
    R.layout.hitch_item_driver_near_pax
) {
    override fun convert(helper: BaseViewHolder, item: HitchDriverMainAddress) {
        bindNearPax(helper, item.address ?: item.adName, item)
    }
}
