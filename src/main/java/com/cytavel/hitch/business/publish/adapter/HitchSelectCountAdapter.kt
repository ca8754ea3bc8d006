package com.cytavel.hitch.business.publish.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.publish.bean.HitchSelectCountBean
import com.jingyao.freight.R

/** The seat counts of the count picker: each choice shows its name, chosen or not, and greyed out when it cannot be chosen. */
class HitchSelectCountAdapter : BaseQuickAdapter<HitchSelectCountBean, BaseViewHolder>(R.layout.hitch_item_select_count) {

    override fun convert(helper: BaseViewHolder, item: HitchSelectCountBean) {
        helper.getView<TextView>(R.id.tvSelectCount).apply {
            text = item.name
            isSelected = item.isSelected
            // still clickable: the page tells why a greyed choice cannot be taken
            isActivated = !item.isEnable
        }
    }
}
