package com.cytavel.hitch.business.securitycenter.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.securitycenter.model.entity.SettingItem
import com.cytavel.hitch.utils.loadImage
import com.jingyao.freight.R

/** The safety settings of the safety centre home (title, description, icon). */
class HitchSecuritySettingAdapter : BaseQuickAdapter<SettingItem, BaseViewHolder>(R.layout.hitch_item_security_center_setting) {
    override fun convert(helper: BaseViewHolder?, item: SettingItem?) {
        helper ?: return
        helper.setText(R.id.tvSettingTitle, item?.title ?: item?.name)
        helper.setText(R.id.tvSettingDesc, item?.desc)
        val icon = helper.getView<ImageView>(R.id.ivSettingIcon)
        item?.icon?.takeIf { it.isNotEmpty() }?.let { icon?.loadImage(it) } ?: icon?.setImageDrawable(null)
    }
}
