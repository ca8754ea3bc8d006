/*
 * Binds each coupon row by casting the untyped list item to CouponEntity and writing its name into
 * the row's title text.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponEntity
import com.jingyao.freight.R

class CouponAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.vip_recycler_item_coupon) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        // Every item must be a CouponEntity; any other type in the adapter's data throws
        // ClassCastException here.
        bindCouponItem(helper,item as CouponEntity)
    }

    protected fun bindCouponItem(helper: BaseViewHolder, item: CouponEntity) {
        helper.itemView.findViewById<TextView>(R.id.titleTv).text = item.name
    }
}
