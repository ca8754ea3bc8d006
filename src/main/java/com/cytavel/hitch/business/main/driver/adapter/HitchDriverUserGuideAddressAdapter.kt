package com.cytavel.hitch.business.main.driver.adapter

import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.jingyao.freight.R

/**
 * The guide grid of a new driver on the driver home: the places with passenger orders (name and order count), the
 * checked one highlighted. The owning page ([fragment], with its [presenter]) handles the item clicks.
 */
class HitchDriverUserGuideAddressAdapter(
    val fragment: Fragment,
    val presenter: Any
) : BaseQuickAdapter<HitchDriverMainAddress, BaseViewHolder>(R.layout.hitch_item_driver_near_pax) {

    override fun convert(helper: BaseViewHolder, item: HitchDriverMainAddress) {
        bindNearPax(helper, item.address, item)
    }
}
