package com.cytavel.hitch.business.main.driver.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.jingyao.freight.R

/** The zones near the driver (district names) with their passenger orders; the checked zone is highlighted. */
class HitchDriverNearPaxZoneAdapter : BaseQuickAdapter<HitchDriverMainAddress, BaseViewHolder>(
    R.layout.hitch_item_driver_near_pax
) {
    override fun convert(helper: BaseViewHolder, item: HitchDriverMainAddress) {
        bindNearPax(helper, item.adName ?: item.address, item)
    }
}

/** Shared by the zone and the hot-area lists: the name, the order count and the checked style. */
internal fun bindNearPax(helper: BaseViewHolder, name: String?, item: HitchDriverMainAddress) {
    val tvName = helper.getView<TextView>(R.id.tvNearPaxName)
    val tvNum = helper.getView<TextView>(R.id.tvNearPaxNum)
    tvName.text = name.orEmpty()
    tvNum.text = tvNum.context.getString(R.string.hitch_driver_near_pax_order_num, item.orderNum)
    val style = if (item.isChecked) Typeface.BOLD else Typeface.NORMAL
    tvName.typeface = Typeface.defaultFromStyle(style)
    tvName.setTextColor(Color.parseColor(if (item.isChecked) "#0C9CFF" else "#242729"))
    helper.itemView.setBackgroundColor(Color.parseColor(if (item.isChecked) "#F1F9FF" else "#FFFFFF"))
}
