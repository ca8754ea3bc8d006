/*
 * Binds passenger-area addresses to rows of name and order count. The text is bold in a highlight
 * colour when isChecked is true and normal weight otherwise. Unlike the area adapter it changes no
 * background, has no status icon and sets no click handling of its own.
 */
package com.cytavel.hitch.business.main.driver.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.jingyao.freight.R

class HitchDriverAcrossPaxAdapter: BaseQuickAdapter<HitchDriverMainAddress, BaseViewHolder>(
    R.layout.hitch_item_driver_main_across_pax_detail
) {
    protected fun bindAddress(holder: BaseViewHolder?, address: HitchDriverMainAddress?) {
        if (holder != null) {
            val tvAddress = holder.getView<TextView>(R.id.tvAddress)
            val tvNum = holder.getView<TextView>(R.id.tvNum)
            // A null address counts as unchecked. In that state the name and the count take two
            // different normal colours.
            if (address?.isChecked == true) {
                tvAddress?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tvNum?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tvAddress?.setTextColor(Color.parseColor("#088FEA"))
                tvNum?.setTextColor(Color.parseColor("#088FEA"))
            } else {
                tvAddress?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tvNum?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tvAddress?.setTextColor(Color.parseColor("#242729"))
                tvNum?.setTextColor(Color.parseColor("#879099"))
            }
            // A missing address name shows as empty text.
            tvAddress?.text = address?.address ?: ""
            tvNum?.text = "${address?.orderNum}"
        }
    }

    override fun convert(helper: BaseViewHolder?, item: HitchDriverMainAddress?) {
        bindAddress(helper, item)
    }
}
