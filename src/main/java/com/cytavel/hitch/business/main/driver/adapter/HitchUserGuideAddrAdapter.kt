package com.cytavel.hitch.business.main.driver.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.jingyao.freight.R

/** The new driver's guide grid of places with passenger orders (name and order count). */
class HitchUserGuideAddrAdapter : BaseQuickAdapter<HitchDriverMainAddress, BaseViewHolder>(R.layout.hitch_item_driver_near_pax) {

    override fun convert(helper: BaseViewHolder, item: HitchDriverMainAddress) {
        bindNearPax(helper, item.address, item)
    }
}
