package com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponEntity
import com.jingyao.freight.R

/** The coupons a surprise task gave. */
class VipCouponAdapter : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.vip_recycler_item_coupon, null) {
    override fun convert(helper: BaseViewHolder, item: Any?) {
        val coupon = item as? CouponEntity ?: return
        helper.setText(R.id.titleTv, coupon.name ?: "")
    }
}
