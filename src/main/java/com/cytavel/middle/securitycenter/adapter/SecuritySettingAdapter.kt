package com.cytavel.middle.securitycenter.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.middle.securitycenter.net.result.SettingItem
import com.jingyao.freight.R

/** The hub's settings, one row each: title, description and whether it is set up. */
class SecuritySettingAdapter : BaseQuickAdapter<SettingItem, BaseViewHolder>(R.layout.item_sc_security_center_setting) {

    override fun convert(helper: BaseViewHolder, item: SettingItem?) {
        helper.setText(R.id.tvSettingItemTitle, item?.title ?: "")
        helper.setText(R.id.tvSettingItemDesc, item?.desc ?: "")
        helper.setText(R.id.tvSettingItemStatus,
            if (item?.status == 1) R.string.sc_setting_status_on else R.string.sc_setting_status_off)
    }
}
