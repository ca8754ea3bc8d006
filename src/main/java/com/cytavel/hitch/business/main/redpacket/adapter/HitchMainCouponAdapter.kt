package com.cytavel.hitch.business.main.redpacket.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.main.redpacket.model.entity.HitchCouponInfo
import com.jingyao.freight.R

/** The coupons of a red packet: value, name, condition and validity; the placeholder row shows only the background. */
class HitchMainCouponAdapter(layoutResId: Int) : BaseQuickAdapter<HitchCouponInfo, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: HitchCouponInfo) {
        val card = helper.getView<View>(R.id.llCouponCard)
        if (item.isPlaceholder) {
            card.visibility = View.INVISIBLE
            helper.itemView.setBackgroundColor(runCatching { Color.parseColor(item.backgroundColor) }.getOrDefault(Color.TRANSPARENT))
            return
        }
        card.visibility = View.VISIBLE
        helper.itemView.background = null
        helper.setText(R.id.tvCouponAmount, item.amount.orEmpty())
        helper.setText(R.id.tvCouponName, item.couponName.orEmpty())
        helper.setText(R.id.tvCouponCondition, item.useCondition.orEmpty())
        helper.setText(R.id.tvCouponValidity, item.validity.orEmpty())
    }
}
