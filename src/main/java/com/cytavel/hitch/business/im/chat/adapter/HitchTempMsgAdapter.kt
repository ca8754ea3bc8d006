/*
 * Binds each temporary entity to a list row and forwards taps on the row root through the
 * adapter's child-click listener.
 */
package com.cytavel.hitch.business.im.chat.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jingyao.freight.R

internal class HitchTempMsgAdapter : BaseQuickAdapter<HitchImTempEntity, BaseViewHolder>(R.layout.hitch_item_quirelist) {

    override fun convert(helper: BaseViewHolder, item: HitchImTempEntity) {
        helper.setText(R.id.tvContent, item.text)
        // setGone takes a visibility flag, so the divider shows on every row except the last; with
        // 3 items, positions 0 and 1 show it.
        helper.setGone(R.id.dividingLine, helper.adapterPosition != data.size - 1)
        helper.addOnClickListener(R.id.root)
        helper.setGone(R.id.ivRight, item.type == HitchImTempEntity.TYPE_RIGHT)
    }
}
