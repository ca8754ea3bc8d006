package com.cytavel.hitch.business.main.driver.auth

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.main.driver.adapter.bindNearPax
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.jingyao.freight.R

/** The addresses of a city the driver can filter passenger orders by, with their order counts; the checked one is highlighted. */
class HitchCityAddressAdapter : BaseQuickAdapter<HitchDriverMainAddress, BaseViewHolder>(
    R.layout.hitch_item_driver_near_pax
) {
    override fun convert(helper: BaseViewHolder, item: HitchDriverMainAddress) {
        bindNearPax(helper, item.address, item)
    }
}
