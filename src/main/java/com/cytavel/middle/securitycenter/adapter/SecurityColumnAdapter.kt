package com.cytavel.middle.securitycenter.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.middle.securitycenter.net.result.ColumnItem
import com.jingyao.freight.R

/** The safety articles of the hub, side by side: a picture and a title each. */
class SecurityColumnAdapter : BaseQuickAdapter<ColumnItem, BaseViewHolder>(R.layout.item_sc_security_center_column) {

    override fun convert(helper: BaseViewHolder, item: ColumnItem?) {
        helper.setText(R.id.tvColumnItemTitle, item?.title ?: "")
        Glide.with(mContext).load(item?.image).into(helper.getView<ImageView>(R.id.ivColumnItemImage))
    }
}
