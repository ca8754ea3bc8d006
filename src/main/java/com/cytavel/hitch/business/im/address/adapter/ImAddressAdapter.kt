package com.cytavel.hitch.business.im.address.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jingyao.freight.R

/** The places near the map centre; the chosen one is ticked. */
class ImAddressAdapter(layoutResId: Int) : BaseQuickAdapter<ImAddressItemEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ImAddressItemEntity) {
        helper.setText(R.id.tvAddressName, item.info.name ?: "")
        helper.setText(R.id.tvAddressDetail, item.info.address ?: "")
        helper.setGone(R.id.ivAddressSelected, item.isSelected)
    }
}
