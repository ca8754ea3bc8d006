/*
 * Binds each row of the cancel-reason list from one layout: convert casts the item to
 * CancleReason, and bindReason writes its content text and its checked state.
 */
package com.cytavel.hitch.business.order.cancel.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.model.cancel.model.entity.CancleReason
import com.jingyao.freight.R

/**
 * 取消原因列表 Adapter。
 */
class HitchUnifiedCancelReasonListAdapter :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.hitch_item_unified_cancel_reasons, mutableListOf()) {

    private fun bindReason(helper: BaseViewHolder?, item: CancleReason?) {
        helper?.setText(R.id.hitch_item_cancel_reason_content, item?.content)
        helper?.setChecked(R.id.hitch_item_cancel_reason_checked, item?.checked ?: false)
    }

    /**
     * Each item must be a CancleReason or null, since the cast throws for any other type; a null
     * item gives null text and an unchecked box.
     */
    public override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindReason(helper, item as CancleReason?)
    }
}
