package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.jingyao.freight.R

/**
 * The coupons of one tab; a coupon with a page opens it when tapped. Each row keeps its coupon as
 * tag, for the exposure report.
 */
class CouponAdapter(private val context: Context, private val tabItem: CouponTabItem) :
    BaseQuickAdapter<CouponItem, BaseViewHolder>(R.layout.user_item_coupon, null) {

    override fun convert(helper: BaseViewHolder, item: CouponItem) {
        helper.setText(R.id.coupon_amount_tv, item.amount ?: "")
        helper.setText(R.id.coupon_name_tv, item.couponName ?: tabItem.couponTabName ?: "")
        helper.setText(R.id.coupon_condition_tv, item.useCondition ?: "")
        helper.setText(R.id.coupon_expire_tv, item.expireTime ?: "")
        helper.itemView.tag = item
        helper.itemView.setOnClickListener {
            item.url?.takeIf { it.isNotEmpty() }?.let { WebStarter.with(context).setUrl(it).start() }
        }
    }
}
